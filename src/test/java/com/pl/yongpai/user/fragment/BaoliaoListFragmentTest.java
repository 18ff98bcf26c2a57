/*
 * Drives the home screen under Robolectric with a signed-in user. It switches to the third tab,
 * opens the 报料 circle and clicks the report titled 路灯坏了. It then checks that the detail screen
 * started next shows that report's text.
 */
package com.pl.yongpai.user.fragment;

import static com.obrenia.yongpai.fragment.circle.CircleTestSupport.login;
import static com.obrenia.yongpai.fragment.circle.CircleTestSupport.next;
import static com.obrenia.yongpai.sport.Screens.shown;

import android.support.v4.app.FragmentTabHost;

import com.obrenia.yongpai.activity.HomeActivity;
import com.pl.yongpai.user.activity.BaoliaoDetailActivity2;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BaoliaoListFragmentTest {

    @Test
    public void browseReportsOfTheReportCircleAndOpenOne() {
        login();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((FragmentTabHost) home.findViewById(R.id.main_tabhost)).setCurrentTab(2);
        shown(home, "报料").performClick();
        shown(home, "路灯坏了").performClick();

        BaoliaoDetailActivity2 detail = next(home, BaoliaoDetailActivity2.class);
        shown(detail, "东街路灯坏了三天");
    }
}
