/*
 * Exercises job search under Robolectric against StubServer with user 10001 logged in: by post
 * category, by personal filters, by area, and as the full list of posts. open() builds the query
 * screen that every test starts from. The area and all-posts tabs are not part of that screen, so
 * host() adds them as fragments over its content. Each search path ends on a list activity that
 * next() opens from the intent the previous screen started. The assertions check both which jobs
 * appear and, through text() returning null, which jobs are filtered out.
 */
package com.obrenia.yongpai.JobPart;

import static com.obrenia.yongpai.JobPart.JobTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.activity.JobAreaQueryListActivity;
import com.obrenia.yongpai.JobPart.activity.JobDetailActivity;
import com.obrenia.yongpai.JobPart.activity.JobGrQueryListActivity;
import com.obrenia.yongpai.JobPart.activity.JobQueryActivity;
import com.obrenia.yongpai.JobPart.activity.JobQueryListActivity;
import com.obrenia.yongpai.JobPart.activity.JobSelectAreaActivity;
import com.obrenia.yongpai.JobPart.activity.JobSelectXlActivity;
import com.obrenia.yongpai.JobPart.bean.GongZhongBean;
import com.obrenia.yongpai.JobPart.fragment.QueryFragment3;
import com.obrenia.yongpai.JobPart.fragment.Queryfragment4;
import com.obrenia.yongpai.widget.CustomTitleBar;
import com.seldenia.iluqiao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobSearchTest {
    /**
     * Held for checks that the app reported something back to the server, such as a job being
     * viewed.
     */
    private server.StubServer server;
    private JobQueryActivity query;

    @Before
    public void open() {
        server = login();
        // setup() drives the activity through create, start and resume so that its views exist
        // when a test begins.
        query = Robolectric.buildActivity(JobQueryActivity.class).setup().get();
    }

    /** The tabs this screen does not offer itself (area, all posts) go where their code expects to be hosted. */
    private void host(Fragment tab) {
        // commitNow adds the fragment synchronously, so the fragment's view exists as soon as host
        // returns, whereas a plain commit would leave getView() null at that point.
        query.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
    }

    @Test
    public void byPostThenDetail() {
        // Switches to the category tab and then taps a category, and the list that opens should
        // carry only that category's jobs.
        tap(shown(query, "分类查询"));
        tap(shown(query, "商业服务人员"));
        JobQueryListActivity list = next(query, JobQueryListActivity.class);
        shown(list, "电子商务专员");
        // text() returns null when no shown view has exactly this text, so this checks that a job
        // from another category is absent.
        assertNull(text(list.getWindow().getDecorView(), "数控车床操作工"));
        tap(shown(list, "会计"));
        JobDetailActivity detail = next(list, JobDetailActivity.class);
        assertEquals("象山示例财务咨询有限公司", ((TextView) detail.findViewById(R.id.tv_job_dwmc)).getText().toString());
        assertEquals("2099-10-31", ((TextView) detail.findViewById(R.id.tv_job_jzrq)).getText().toString());
        // Opening a detail makes the app report the view, which the server stores under the job
        // number.
        waitUntil("the view reported", () -> server.store().find("job_views", "xxbh", "J0003") != null);
    }

    @Test
    public void anotherCategoryReplacesTheJobsShown() {
        // A category bean is built by hand and passed as the ganwei extra, so the list opens
        // without going through the query screen.
        GongZhongBean trade = new GongZhongBean();
        trade.setCode("08");
        trade.setTitle("商业服务人员");
        trade.setCount(2);
        JobQueryListActivity list = Robolectric.buildActivity(JobQueryListActivity.class,
                new Intent(query, JobQueryListActivity.class).putExtra("ganwei", trade)).setup().get();
        // Tapping a subcategory loads its jobs into the same list.
        tap(shown(list, "电子商务人员"));
        shown(list, "电子商务专员");
        // The title bar is taken as the first child of the layout's root view, and its left button
        // is tapped before another subcategory is chosen.
        ViewGroup screen = (ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        tap(((CustomTitleBar) screen.getChildAt(0)).getBt_left());
        tap(shown(list, "财会人员"));
        shown(list, "会计");
        // Jobs from the first subcategory must be gone rather than kept beside the new ones.
        assertNull(text(list.getWindow().getDecorView(), "电子商务专员"));
    }

    @Test
    public void byPersonalFilters() {
        // sex stays at its preset "不限"
        tap(query.findViewById(R.id.btn_select_xueli));
        JobSelectXlActivity xueli = next(query, JobSelectXlActivity.class);
        tap(shown(xueli, "大专"));
        // The picker finished with a result, and returnResult hands that result to the query
        // screen, since nothing else passes it back here.
        returnResult(query, xueli);
        tap(query.findViewById(R.id.btn_select_area));
        JobSelectAreaActivity area = next(query, JobSelectAreaActivity.class);
        tap(shown(area, "宁海县"));
        returnResult(query, area);
        // The query combines education and area, so only jobs that match both should be listed.
        tap(query.findViewById(R.id.btn_query));
        JobGrQueryListActivity list = next(query, JobGrQueryListActivity.class);
        shown(list, "电子商务专员");
        assertNull(text(list.getWindow().getDecorView(), "会计"));
    }

    @Test
    public void byArea() {
        QueryFragment3 tab = new QueryFragment3();
        host(tab);
        ViewGroup areas = tab.getView().findViewById(R.id.ll_job_diqu);
        // The area rows are added only after the server replies, so the tap waits for them.
        waitUntil("the areas", () -> areas.getChildCount() > 0);
        // Taps the first child of the second area row.
        tap(((ViewGroup) areas.getChildAt(1)).getChildAt(0));
        tap(tab.getView().findViewById(R.id.btn_query));
        // The fragment starts the list through its host activity, so next reads the started intent
        // from the query screen.
        JobAreaQueryListActivity list = next(query, JobAreaQueryListActivity.class);
        shown(list, "会计");
        assertNull(text(list.getWindow().getDecorView(), "电子商务专员"));
    }

    @Test
    public void areaQueryTappedBeforeTheAreasArrive() {
        QueryFragment3 tab = new QueryFragment3();
        host(tab);
        // Tapping query while the area rows are still empty must not open any list.
        tap(tab.getView().findViewById(R.id.btn_query));
        assertNull(shadowOf(query).getNextStartedActivity());
    }

    @Test
    public void allPosts() {
        // Every post is listed at once, across categories, with no query step.
        host(new Queryfragment4());
        shown(query, "数控车床操作工");
        shown(query, "电子商务专员");
        shown(query, "会计");
    }
}
