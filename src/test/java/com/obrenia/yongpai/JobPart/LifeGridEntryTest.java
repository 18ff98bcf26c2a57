/*
 * Checks that the life tab's grid entries, loaded from StubServer, open the right screens. The
 * fragment is hosted in a bare FragmentActivity, and each entry is tapped once its text has
 * appeared.
 */
package com.obrenia.yongpai.JobPart;

import static com.obrenia.yongpai.JobPart.JobTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;

import com.obrenia.yongpai.JobPart.activity.JiuyeChuangyeActivity;
import com.obrenia.yongpai.JobPart.activity.JobQueryActivity;
import com.obrenia.yongpai.fragment.LifeFragment;
import com.pl.yongpai.whk.activity.MainCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The life tab's 就业 and 文化卡 entries, as the stand-in server lists them, open the job screens and the card home. */
@RunWith(RobolectricTestRunner.class)
public class LifeGridEntryTest {
    @Test
    public void lifeGridOpensTheJobScreensAndTheCardHome() {
        login();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once so that its grid can be searched straight away.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LifeFragment()).commitNow();
        tap(shown(home, "就业查询"));
        next(home, JobQueryActivity.class);
        tap(shown(home, "就业创业"));
        next(home, JiuyeChuangyeActivity.class);
        tap(shown(home, "文化卡"));
        // For the card home, only the class name of the started intent is checked, and that screen
        // is never built.
        assertEquals(MainCenterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
