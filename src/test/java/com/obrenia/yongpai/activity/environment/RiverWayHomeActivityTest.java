/*
 * Opens the river service from the life service screen and checks that its home page shows water
 * quality classes, a river, a complaint and a news title from the stub server. It then clicks the
 * picture the carousel is currently showing and expects the web page screen to get that news
 * item's address in its "url" extra.
 */
package com.obrenia.yongpai.activity.environment;

import com.obrenia.yongpai.sport.Screens;
import static com.obrenia.yongpai.sport.Screens.next;
import static com.obrenia.yongpai.sport.Screens.shown;
import static com.obrenia.yongpai.sport.Screens.tap;
import static com.obrenia.yongpai.sport.Screens.waitUntil;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.obrenia.yongpai.iluqiao.activity.LifeServiceActivity;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class RiverWayHomeActivityTest {

    @Test
    public void openTheRiverServiceFromLifeThenSeeLevelsQualitiesComplaintsAndNews() {
        Screens.start();
        LifeServiceActivity life = Robolectric.buildActivity(LifeServiceActivity.class).setup().get();
        tap(shown(life, "河长制"));
        RiverWayHomeActivity home = next(life, RiverWayHomeActivity.class);

        shown(home, "III类");
        shown(home, "V类");
        shown(home, "东河");
        shown(home, "河面漂浮物");
        shown(home, "东河清淤完成");
        ViewPager pictures = home.findViewById(R.id.vp_daodu);
        // Until the pager is laid out every page has width 0, and the position check below could
        // not tell the pages apart.
        waitUntil("the pictures laid out", () -> pictures.getWidth() > 0);
        // Children of a ViewPager are not kept in page order; pages sit side by side one width
        // apart, so the current page is the child whose left edge is currentItem times the width,
        // for example 0 when page 0 is shown.
        for (int i = 0; i < pictures.getChildCount(); i++) {
            if (pictures.getChildAt(i).getLeft() == pictures.getCurrentItem() * pictures.getWidth()) {
                pictures.getChildAt(i).findViewById(R.id.imageView).performClick();
            }
        }
        RiverWayWebviewActivity page = next(home, RiverWayWebviewActivity.class);
        // The address reaches the web page screen as the "url" extra of its intent.
        assertEquals("http://203.0.113.10:8080/shjTest/pad/public/news.html?newid=R1", page.getIntent().getStringExtra("url"));
    }
}
