/*
 * Signs user 10002 into a fresh stub, opens the report screen, waits for the layout_stuff section
 * to become visible, and then checks through overTls that the reported_material_list request
 * reached the stub.
 */
package com.obrenia.yongpai.activity.reportstuff;

import android.view.View;

import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StubServer;

import static com.obrenia.yongpai.zhukun.UserScreens.await;
import static com.obrenia.yongpai.zhukun.UserScreens.signIn;
import static org.junit.Assert.assertEquals;

/** The report screen and the list of my reports under its form. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ReportStuffListActivityTest {

    @Test
    public void myReportsAreListed() {
        StubServer server = com.obrenia.yongpai.zhukun.UserScreens.start();
        // User 10002 is signed in here, so the list is fetched for that user.
        signIn(server, "10002");
        ReportStuffListActivity reports = Robolectric.buildActivity(ReportStuffListActivity.class).setup().get();
        // Polled, because the section only shows after the screen's own request returns.
        await(() -> reports.findViewById(R.id.layout_stuff).getVisibility() == View.VISIBLE);
        assertEquals(Boolean.TRUE, server.overTls("reported_material_list"));
    }
}
