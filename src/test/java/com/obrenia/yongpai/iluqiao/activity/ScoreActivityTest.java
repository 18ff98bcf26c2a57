/*
 * Checks the points screen, the points detail with its type filter, and the rules page. User 10001
 * is given a total of 57 and two entries made now, one gain of 7 and one spend of 50. The test
 * follows the totals, filters the detail by type, and opens the rules.
 */
package com.obrenia.yongpai.iluqiao.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrenia.yongpai.fansd.activity.JiFenDetailActivity;
import com.obrenia.yongpai.fansd.activity.JiFenGuiZheActivity;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import server.StubServer;

import static com.obrenia.yongpai.PointsFixture.signIn;
import static com.obrenia.yongpai.PointsFixture.startNext;
import static com.obrenia.yongpai.PointsFixture.texts;
import static com.obrenia.yongpai.PointsFixture.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScoreActivityTest {

    @Test
    public void showsMyPointsTodaysPointsTheDetailAndTheRules() throws Exception {
        StubServer server = signIn();
        // The total shown comes from the user record, not from a sum of the entries.
        server.store().find("users", "userid", "10001").addProperty("score", 57);
        server.store().add("score_log", "id", entry(7, "分享新闻"));
        server.store().add("score_log", "id", entry(-50, "兑换"));

        final Activity score = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        final TextView today = score.findViewById(R.id.tv_score);
        // Today's figure is 7 even though a spend of 50 was also made today, so only the gain is
        // counted in it.
        assertTrue(waitFor(() -> "7".contentEquals(today.getText()), 5000));
        assertTrue(texts(score.getWindow().getDecorView()).contains("57"));
        assertTrue(waitFor(() -> texts(score.getWindow().getDecorView()).contains("积分商城"), 3000));

        score.findViewById(R.id.score_total_score).performClick();
        final Activity detail = startNext(JiFenDetailActivity.class);
        assertTrue(waitFor(() -> texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("+7分", "-50分")), 5000));
        // No +100分 entry may appear among the detail rows.
        assertFalse(texts(detail.getWindow().getDecorView()).contains("+100分"));
        detail.findViewById(R.id.ll_item).performClick();
        RecyclerView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_score_popup);
        // The type popup fills asynchronously and must offer three choices.
        assertTrue(waitFor(() -> types.getChildCount() == 3, 3000));
        // The third choice filters out the gain, leaving only the 兑换 spend.
        types.getChildAt(2).performClick();
        assertTrue(waitFor(() -> !texts(detail.getWindow().getDecorView()).contains("+7分"), 5000));
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("-50分", "兑换")));

        score.findViewById(R.id.tv_score_guize).performClick();
        final Activity rules = startNext(JiFenGuiZheActivity.class);
        // The rules page loads its list, which names the 分享新闻 entry type.
        assertTrue(waitFor(() -> texts(rules.getWindow().getDecorView()).contains("分享新闻"), 5000));
    }

    /** A points entry of user 10001 made now. */
    private static JsonObject entry(int points, String type) {
        JsonObject e = new JsonObject();
        e.addProperty("userid", "10001");
        e.addProperty("score", points);
        e.addProperty("type", type);
        // The time is formatted as now, in the default time zone, so both entries count as made
        // today.
        e.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return e;
    }
}
