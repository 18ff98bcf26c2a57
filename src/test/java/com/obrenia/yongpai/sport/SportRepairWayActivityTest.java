package com.obrenia.yongpai.sport;

import static com.obrenia.yongpai.sport.Screens.login;
import static com.obrenia.yongpai.sport.Screens.next;
import static com.obrenia.yongpai.sport.Screens.shown;
import static com.obrenia.yongpai.sport.Screens.shownAnywhere;
import static com.obrenia.yongpai.sport.Screens.tap;
import static com.obrenia.yongpai.sport.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.obrenia.yongpai.sport.activity.SportPutRepairActivity;
import com.obrenia.yongpai.sport.activity.SportRepairActivity;
import com.obrenia.yongpai.sport.activity.SportRepairWayActivity;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SportRepairWayActivityTest {

    @Test
    public void reportBrokenEquipmentOfAFaultyPathThenFindItInMyRepairs() {
        login();
        SportRepairWayActivity way = Robolectric.buildActivity(SportRepairWayActivity.class).setup().get();
        shown(way, "市体育馆");

        shown(way, "正常").performClick();
        shownAnywhere(way, "故障").performClick();
        tap(shown(way, "月湖健身路径"));
        SportPutRepairActivity report = next(way, SportPutRepairActivity.class);
        CheckBox walker = (CheckBox) ((View) shown(report, "漫步机").getParent()).findViewById(R.id.cb_check);
        walker.performClick();
        shown(report, "您选择了1项器材报修");
        report.findViewById(R.id.ly_repair).performClick();
        waitUntil("the report to be sent", report::isFinishing);

        List<JsonObject> sent = server.StubServer.current().store().list("sport_repairs");
        assertEquals("P1", sent.get(0).get("VenueId").getAsString());
        assertEquals("D2", sent.get(0).get("DeviceList").getAsString());
        SportRepairActivity mine = Robolectric.buildActivity(SportRepairActivity.class).setup().get();
        assertTrue(shown(mine, "月湖健身路径").isShown());
        shown(mine, "月湖公园东门");
    }
}
