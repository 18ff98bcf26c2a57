/*
 * Tests the enterprise stable-job subsidy eligibility query. open() reaches the form from the
 * employment menu as user 10001, and fill() enters the company, insurance and licence numbers and
 * then submits. Each test then checks either the verdict on the result screen or the form's own
 * rejection.
 */
package com.obrenia.yongpai.JobPart;

import static com.obrenia.yongpai.JobPart.JobTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.obrenia.yongpai.JobPart.activity.JiuyeChuangyeActivity;
import com.obrenia.yongpai.JobPart.activity.QyWdGWActivity;
import com.obrenia.yongpai.JobPart.activity.QyWdGWResultActivity;
import com.seldenia.iluqiao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QyWdGWTest {
    /**
     * The query form, opened fresh for each test.
     */
    private QyWdGWActivity form;

    @Before
    public void open() {
        login();
        JiuyeChuangyeActivity menu = Robolectric.buildActivity(JiuyeChuangyeActivity.class).setup().get();
        tap(shown(menu, "企业稳定岗位补贴资格查询"));
        form = next(menu, QyWdGWActivity.class);
    }

    private void fill(String company, String insurance, String licence) {
        ((TextView) form.findViewById(R.id.et_qywd_dwqc)).setText(company);
        ((TextView) form.findViewById(R.id.et_qywd_sbcbdjcode)).setText(insurance);
        ((TextView) form.findViewById(R.id.et_qywd_yyzz)).setText(licence);
        // Submitting either starts the result screen or, when a field is blank, shows a toast
        // instead.
        tap(form.findViewById(R.id.btn_commit_find));
    }

    @Test
    public void qualifiedEnterpriseSeesItsResult() {
        fill("慈溪精工机械有限公司", "330282000001", "91330282000000001A");
        // The result screen is started at once, but the verdict text fills in only after the
        // server replies, hence the wait.
        QyWdGWResultActivity result = next(form, QyWdGWResultActivity.class);
        TextView info = result.findViewById(R.id.tv_shuoming_msg);
        waitUntil("the verdict", () -> info.getText().toString().contains("符合申报条件"));
        // A qualified enterprise sees the standard tip string.
        assertEquals(result.getString(R.string.qywd_tip), ((TextView) result.findViewById(R.id.tv_qywd_tip)).getText().toString());
    }

    @Test
    public void unqualifiedEnterpriseIsToldSo() {
        fill("宁海示例电商有限公司", "330226000002", "91330226000000002B");
        QyWdGWResultActivity result = next(form, QyWdGWResultActivity.class);
        TextView tip = result.findViewById(R.id.tv_qywd_tip);
        // An unqualified enterprise gets the qywd_tip3 string as its tip, and the message gives
        // the reason, which here is the layoff rate.
        waitUntil("the verdict", () -> tip.getText().toString().equals(result.getString(R.string.qywd_tip3)));
        assertTrue(((TextView) result.findViewById(R.id.tv_shuoming_msg)).getText().toString().contains("裁员率"));
    }

    @Test
    public void missingLicenceIsAskedFor() {
        // A licence made of a single space is expected to be rejected as empty, just like a
        // zero-length one.
        fill("慈溪精工机械有限公司", "330282000001", " ");
        waitUntil("the toast", () -> "营业执照号不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // No result screen may be started when the check fails.
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
