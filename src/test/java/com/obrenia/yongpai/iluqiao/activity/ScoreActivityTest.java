package com.obrenia.yongpai.iluqiao.activity;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrenia.yongpai.fansd.activity.JiFenDetailActivity;
import com.obrenia.yongpai.fansd.activity.JiFenGuiZheActivity;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.StubServer;

import static com.obrenia.yongpai.PointsFixture.signIn;
import static com.obrenia.yongpai.PointsFixture.startNext;
import static com.obrenia.yongpai.PointsFixture.texts;
import static com.obrenia.yongpai.PointsFixture.waitFor;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScoreActivityTest {

    @Test
    public void showsMyPointsTodaysPointsTheDetailAndTheRules() throws Exception {
        StubServer server = signIn();
        JsonObject earned = new JsonObject();
        earned.addProperty("userid", "10001");
        earned.addProperty("score", 7);
        earned.addProperty("type", "分享新闻");
        earned.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        server.store().add("score_log", "id", earned);

        final Activity score = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        final TextView today = score.findViewById(R.id.tv_score);
        assertTrue(waitFor(() -> "7".contentEquals(today.getText()), 5000));
        assertTrue(texts(score.getWindow().getDecorView()).contains("107"));
        assertTrue(waitFor(() -> texts(score.getWindow().getDecorView()).contains("积分商城"), 3000));

        score.findViewById(R.id.score_total_score).performClick();
        final Activity detail = startNext(JiFenDetailActivity.class);
        assertTrue(waitFor(() -> texts(detail.getWindow().getDecorView()).contains("+7分"), 5000));

        score.findViewById(R.id.tv_score_guize).performClick();
        final Activity rules = startNext(JiFenGuiZheActivity.class);
        assertTrue(waitFor(() -> texts(rules.getWindow().getDecorView()).contains("分享新闻"), 5000));
    }
}
