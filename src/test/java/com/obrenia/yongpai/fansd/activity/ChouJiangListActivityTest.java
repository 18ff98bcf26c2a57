/*
 * Robolectric tests of the points draw flow against a StubServer. Each test signs in, sets user
 * 10001's score and, through odds(), draw 1's cost and option rates, so the result of a draw is
 * set in advance. The first test walks from the draw list to the draw screen, its rules page, its
 * prize list, a winning draw, address selection for the prize and the winnings record. The other
 * two cover a draw refused for too few points and a draw that misses. Each test ends with
 * countdownEnds(), waiting until no TimerDialog is still showing.
 */
package com.obrenia.yongpai.fansd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obrenia.yongpai.activity.shouhuoaddress.SelectShouHuoAddressActivity;
import com.obrenia.yongpai.fansd.activity.dialog.TimerDialog;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

import static com.obrenia.yongpai.PointsFixture.signIn;
import static com.obrenia.yongpai.PointsFixture.startNext;
import static com.obrenia.yongpai.PointsFixture.texts;
import static com.obrenia.yongpai.PointsFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChouJiangListActivityTest {

    @Test
    public void drawsAPrizeShowsTheRulesThePrizesAndMyWinnings() throws Exception {
        final StubServer server = signIn();
        // A score of 100 and a cost of 15 leave 85 after one draw, the value checked after the
        // win.
        server.store().find("users", "userid", "10001").addProperty("score", 100);
        // Rate 100 for the second prize and 0 for every other option points the draw at the second
        // prize.
        odds(server, 15, 100);
        // Only setup is run here; startNext then builds the draw screen that the list started.
        Robolectric.buildActivity(ChouJiangListActivity.class).setup();
        Activity draw = startNext(ChouJiangActivity.class);

        draw.findViewById(R.id.tv_cj_rule).performClick();
        final Activity rule = startNext(ChouJiangRuleActivity.class);
        // The rules page must load a URL ending in draw 1's id.
        assertTrue(shadowOf((WebView) rule.findViewById(R.id.choujiangrule)).getLastLoadedUrl().endsWith("?id=1"));
        draw.findViewById(R.id.tv_cj_prize).performClick();
        final Activity prizes = startNext(JiangPingInfoActivity.class);
        // Waits up to 5000 ms for the prize list to show the second prize's title.
        assertTrue(waitFor(() -> texts(prizes.getWindow().getDecorView()).contains("五一抽奖 二等奖"), 5000));

        draw.findViewById(R.id.btn_choujiang).performClick();
        // The result dialog comes after the draw request returns, so the test polls for a dialog
        // with the winning text.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("恭喜你获得五一抽奖 二等奖"), 5000));
        assertEquals(85, server.store().find("users", "userid", "10001").get("score").getAsInt());
        Dialog result = ShadowDialog.getLatestDialog();
        // On a win, the result dialog's dailog_4 button leads on to address selection.
        result.findViewById(R.id.dailog_4).performClick();
        // The address screen must receive a positive rewardId for the won prize.
        assertTrue(startNext(SelectShouHuoAddressActivity.class).getIntent().getIntExtra("rewardId", 0) > 0);

        draw.findViewById(R.id.tv_cj_record).performClick();
        final Activity winnings = startNext(ZhongJiangJILuActivity.class);
        // Counts texts equal to the prize title across the whole view tree; anything but exactly
        // two fails.
        assertTrue(waitFor(() -> texts(winnings.getWindow().getDecorView()).stream().filter("五一抽奖 二等奖"::equals).count() == 2, 5000));
        countdownEnds();
    }

    @Test
    public void aDrawWithoutEnoughPointsShowsWhyAndWinsNothing() throws Exception {
        final StubServer server = signIn();
        server.store().find("users", "userid", "10001").addProperty("score", 5);
        // Order count before the draw, compared afterwards to show nothing was awarded.
        int prizes = server.store().list("reward_orders").size();
        // Opens draw 1 directly through the "id" extra, skipping the list screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChouJiangActivity.class).putExtra("id", 1);
        Activity draw = Robolectric.buildActivity(ChouJiangActivity.class, intent).setup().get();
        draw.findViewById(R.id.btn_choujiang).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("积分不足"), 5000));
        assertEquals(prizes, server.store().list("reward_orders").size());
        // A refused draw leaves the score of 5 as it was.
        assertEquals(5, server.store().find("users", "userid", "10001").get("score").getAsInt());
        // The notice is cancelled rather than pressed; countdownEnds still passes as long as no
        // TimerDialog is showing.
        ShadowDialog.getLatestDialog().cancel();
        countdownEnds();
    }

    @Test
    public void aDrawThatMissesCostsItsPointsAndWinsNothing() throws Exception {
        final StubServer server = signIn();
        server.store().find("users", "userid", "10001").addProperty("score", 100);
        // Cost 10 with every rate 0, so the draw misses and the score goes from 100 to 90.
        odds(server, 10, 0);
        int prizes = server.store().list("reward_orders").size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChouJiangActivity.class).putExtra("id", 1);
        Activity draw = Robolectric.buildActivity(ChouJiangActivity.class, intent).setup().get();
        draw.findViewById(R.id.btn_choujiang).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("很遗憾，没有中奖"), 5000));
        assertEquals(prizes, server.store().list("reward_orders").size());
        assertEquals(90, server.store().find("users", "userid", "10001").get("score").getAsInt());
        ShadowDialog.getLatestDialog().findViewById(R.id.dailog_4).performClick();
        // Pressing the miss dialog's button must have shown exactly one TimerDialog so far.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof TimerDialog).count());
        countdownEnds();
    }

    /** Draw 1 costs the given points and gives its second prize at the given rate in 100, the others never. */
    private static void odds(StubServer server, int cost, int secondPrize) {
        // Edits the object returned by find; the tests rely on these edits reaching the server's
        // later answers for draw 1.
        JsonObject draw = server.store().find("rewards", "id", "1");
        draw.addProperty("score", cost);
        for (JsonElement option : draw.getAsJsonArray("options")) {
            // Options are matched by title: the second prize gets the given rate, any other title
            // gets 0.
            option.getAsJsonObject().addProperty("rate", "二等奖".equals(option.getAsJsonObject().get("title").getAsString()) ? secondPrize : 0);
        }
    }

    /** Closing the reward dialog starts a count-down dialog, which closes itself after its ticks. */
    private static void countdownEnds() throws Exception {
        // Polls up to 6000 ms, one second more than the other waits, leaving time for the
        // count-down's ticks.
        assertTrue(waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof TimerDialog && d.isShowing()), 6000));
    }
}
