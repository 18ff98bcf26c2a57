/*
 * Opens WheelViewActivity with a province, a city and a district in the intent, and checks that
 * the three wheels start on them. It then moves the wheels, confirms, and reads the picked place
 * from the result. The intent keys are spelled Provice, City and District, and the result bundle
 * under SelectedCity uses the same keys.
 */
package com.obrenia.yongpai.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obrenia.yongpai.wheel.widget.WheelView;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The address picker starts at the given place, keeps its wheels linked, and returns the place picked. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewActivityTest {

    @Test
    public void picksProvinceCityAndDistrict() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WheelViewActivity.class);
        intent.putExtra("Provice", "浙江省");
        intent.putExtra("City", "台州市");
        intent.putExtra("District", "路桥区");
        WheelViewActivity activity = Robolectric.buildActivity(WheelViewActivity.class, intent).setup().get();
        WheelView province = (WheelView) activity.findViewById(R.id.id_province);
        WheelView city = (WheelView) activity.findViewById(R.id.id_city);
        WheelView district = (WheelView) activity.findViewById(R.id.id_district);
        // The wheels start at the given names' indexes in their lists: the given city is item 1
        // and the given district is item 2.
        assertEquals(1, city.getCurrentItem());
        assertEquals(2, district.getCurrentItem());

        // An index past the end of the district list is ignored, and the wheel stays on item 2.
        district.setCurrentItem(99);
        assertEquals(2, district.getCurrentItem());
        // Moving the province wheel sends the city wheel back to its first item, which is how the
        // wheels stay linked.
        province.setCurrentItem(1);
        assertEquals(0, city.getCurrentItem());

        activity.findViewById(R.id.btn_confirm).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bundle picked = shadow.getResultIntent().getBundleExtra("SelectedCity");
        // Province item 1 yields the province and city 上海市 and the district 黄浦区, so the district
        // also follows the new province rather than keeping its old index 2.
        assertEquals("上海市", picked.getString("Provice"));
        assertEquals("上海市", picked.getString("City"));
        assertEquals("黄浦区", picked.getString("District"));
    }
}
