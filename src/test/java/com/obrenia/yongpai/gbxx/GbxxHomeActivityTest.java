/*
 * Covers the cadre study home. The first test binds a card on the binding screen and checks what
 * the bind saves in preferences. It then opens the study home from the started intent and visits
 * its directory, recommendation and student tabs. The second test rebinds a directory grid cell to
 * the same position and then to a second position, so that cell reuse can be checked.
 */
package com.obrenia.yongpai.gbxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obrenia.yongpai.fansd.activity.CadreLearnBindingActivity;
import com.obrenia.yongpai.fansd.activity.Json.DirectoryBean;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.zhukun.Model.GbRecommentList;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GbxxHomeActivityTest {

    @Test
    public void bindingTheCardOpensTheStudyHomeWhoseThreeTabsLoadTheirPages() {
        PreferenceStore prefs = StudyTests.loggedIn();
        CadreLearnBindingActivity binding = Robolectric.setupActivity(CadreLearnBindingActivity.class);
        ((EditText) binding.findViewById(R.id.et_cadre_card_no)).setText("G1001");
        ((EditText) binding.findViewById(R.id.et_cadre_password)).setText("123456");
        binding.findViewById(R.id.btn_cadre_bind).performClick();
        // Binding talks to the server, so the saved card details are read only once the screen has
        // finished.
        StudyTests.await(binding::isFinishing);
        assertTrue(prefs.getBoolean("is_save_cadre", false));
        assertEquals("G1001", prefs.getString("gbxx_card_no", ""));
        // The department is not typed in, so it comes from the server's answer for card G1001.
        assertEquals("宣传部", prefs.getString("gbxx_user_department", ""));

        Intent next = shadowOf(binding).getNextStartedActivity();
        GbxxHomeActivity home = Robolectric.buildActivity(GbxxHomeActivity.class, next).setup().get();
        GridView directories = home.findViewById(R.id.gv);
        StudyTests.await(() -> directories.getAdapter().getCount() > 0);
        assertEquals("理论学习", ((DirectoryBean) directories.getAdapter().getItem(0)).getDirectoryName());

        home.findViewById(R.id.each_block).performClick();
        // The recommendation list appears only after its tab is opened, so the wait checks that it
        // exists as well as how many entries it has.
        StudyTests.await(() -> home.findViewById(R.id.xlv_wojian) != null
                && ((ListView) home.findViewById(R.id.xlv_wojian)).getCount() > 2);
        ListView recommends = home.findViewById(R.id.xlv_wojian);
        assertEquals("推荐好书", ((GbRecommentList) recommends.getItemAtPosition(1)).getTitle());

        home.findViewById(R.id.student_block).performClick();
        // The student tab loads its notices; the first notice's text shows that the page has been
        // filled.
        StudyTests.await(() -> home.findViewById(R.id.stt1) != null
                && "学习通知一".equals(((TextView) home.findViewById(R.id.stt1)).getText().toString()));
        assertEquals("李明", ((TextView) home.findViewById(R.id.student_name)).getText().toString());
    }

    @Test
    public void aRecycledDirectoryCellKeepsOneDividerAndTheFillerCellStaysBlank() {
        // Card G1001 is already bound, so the study home opens directly.
        StudyTests.cadre();
        GbxxHomeActivity home = Robolectric.setupActivity(GbxxHomeActivity.class);
        GridView directories = home.findViewById(R.id.gv);
        StudyTests.await(() -> directories.getAdapter().getCount() == 2);
        ListAdapter cells = directories.getAdapter();
        View cell = cells.getView(0, null, directories);
        int views = ((ViewGroup) cell.findViewById(R.id.ll)).getChildCount();
        // The cell built for position 0 is bound to position 0 again; the child count of its ll
        // layout must not grow, so a divider is added only once.
        cells.getView(0, cell, directories);
        assertEquals(views, ((ViewGroup) cell.findViewById(R.id.ll)).getChildCount());
        // The same cell rebound to the second, filler position must have its text cleared.
        cells.getView(1, cell, directories);
        assertEquals("", ((TextView) cell.findViewById(R.id.tv)).getText().toString());
    }
}
