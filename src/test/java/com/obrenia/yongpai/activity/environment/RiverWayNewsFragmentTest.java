/*
 * Opens one item from each of three news categories on the river home's news tab, checking that
 * the first item's title turns gray once it has been read. Each opened item must leave a
 * read-status row in the account database, three in all. Screens helpers tap the tabs and items
 * and follow each web page screen that opens.
 */
package com.obrenia.yongpai.activity.environment;

import static com.obrenia.yongpai.sport.Screens.next;
import static com.obrenia.yongpai.sport.Screens.shown;
import static com.obrenia.yongpai.sport.Screens.tap;
import static com.obrenia.yongpai.sport.Screens.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.obrenia.yongpai.bean.environment.NewsReadStatusDb;
import com.obrenia.yongpai.sport.Screens;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class RiverWayNewsFragmentTest {

    @Test
    public void readNewsNoticesAndKnowledgeAndSeeWhatWasRead() throws Exception {
        Screens.start();
        RiverWayHomeActivity home = Robolectric.buildActivity(RiverWayHomeActivity.class).setup().get();
        tap(shown(home, "资讯"));
        // The title view is kept so its color can be checked after the item is opened.
        TextView news = shown(home, "河长巡河周");
        shown(home, "东河清淤完成");
        tap(news);
        RiverWayWebviewActivity page = next(home, RiverWayWebviewActivity.class);
        assertEquals("http://203.0.113.10:8080/shjTest/pad/public/news.html?newid=R2", page.getIntent().getStringExtra("url"));
        int read = home.getResources().getColor(R.color.text_color_gray);
        // The gray text color is how the list shows an item as read; polled because the list need
        // not change at once.
        waitUntil("the news marked read", () -> news.getCurrentTextColor() == read);

        Screens.pause();
        tap(shown(home, "通知公告"));
        tap(shown(home, "汛期河道管理通知"));
        next(home, RiverWayWebviewActivity.class);
        Screens.pause();
        tap(shown(home, "河道知识"));
        tap(shown(home, "什么是河长制"));
        next(home, RiverWayWebviewActivity.class);

        DbUtils db = DbUtilsProvider.getAccountDb(home);
        // One NewsReadStatusDb row per item opened in this test, from three different categories.
        assertEquals(3, db.findAll(NewsReadStatusDb.class).size());
    }
}
