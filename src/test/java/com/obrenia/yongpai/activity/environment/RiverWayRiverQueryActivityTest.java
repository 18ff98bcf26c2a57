/*
 * Filters the river list by type, county and name, then follows one river and checks it appears on
 * the home screen's rivers tab. Each filter step waits until a river that should drop out is gone,
 * since the list reloads asynchronously. The follow is checked both on the row's button label and
 * in the RiverCollectionDb table of the account database.
 */
package com.obrenia.yongpai.activity.environment;

import static com.obrenia.yongpai.sport.Screens.next;
import static com.obrenia.yongpai.sport.Screens.shown;
import static com.obrenia.yongpai.sport.Screens.tap;
import static com.obrenia.yongpai.sport.Screens.text;
import static com.obrenia.yongpai.sport.Screens.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.DbUtils;
import com.obrenia.yongpai.bean.environment.RiverCollectionDb;
import com.obrenia.yongpai.sport.Screens;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class RiverWayRiverQueryActivityTest {

    @Test
    public void findRiversByCountyTypeAndNameThenFollowOneOnTheRiversTab() throws Exception {
        Screens.start();
        RiverWayHomeActivity home = Robolectric.buildActivity(RiverWayHomeActivity.class).setup().get();
        shown(home, "东河");
        home.findViewById(R.id.ll_river_more).performClick();
        RiverWayRiverQueryActivity query = next(home, RiverWayRiverQueryActivity.class);
        // The whole window is searched so a check for absent text covers every part of the screen.
        View root = query.getWindow().getDecorView();

        shown(query, "东河");
        // The list first shows only rivers of the river chief system; 西塘河 appears only after 所有河道
        // is chosen.
        waitUntil("only rivers of the river chief system", () -> text(root, "西塘河") == null);
        tap(shown(query, "所有河道"));
        shown(query, "西塘河");
        tap(shown(query, "江北区"));
        shown(query, "姚江");
        waitUntil("rivers of 江北区 only", () -> text(root, "东河") == null);
        ((EditText) query.findViewById(R.id.et_rivername)).setText("慈城");
        // No river in 江北区 matches "慈城", so 姚江 drops out of the list.
        waitUntil("no river named so", () -> text(root, "姚江") == null);
        ((EditText) query.findViewById(R.id.et_rivername)).setText("姚");
        // The name's grandparent is the row, so the follow button and its label are looked up
        // inside this one river's row.
        View yaojiang = (View) shown(query, "姚江").getParent().getParent();
        yaojiang.findViewById(R.id.ll_item_collection).performClick();
        shown(yaojiang, "取消");

        List<RiverCollectionDb> followed = DbUtilsProvider.getAccountDb(query).findAll(RiverCollectionDb.class);
        // The followed river is stored by its id, "2" for 姚江.
        assertEquals("2", followed.get(0).getId());
        // The query screen is closed so the rivers tab on home is checked next.
        query.finish();
        tap(shown(home, "河道"));
        shown(home, "姚江");
        shown(home, "105公里");
    }
}
