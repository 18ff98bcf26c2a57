/*
 * Robolectric tests that walk the probity quiz screens one at a time. Each next screen is built
 * from the Intent its predecessor started, which next finds while skipping other started screens
 * such as a help page, so every screen gets its real extras. The long test goes from the entrance
 * to the main menu, through login to a timed two-question exam and its score, and then back on the
 * same main screen to practice by number and its result. The two shorter tests seed preferences
 * and the stub's store to check the resume button and multiple-choice scoring. Every test first
 * calls StudyTests.loggedIn, which returns the PreferenceStore that two of them seed.
 */
package com.obrenia.yongpai.activity.probity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obrenia.yongpai.activity.commission.CommissionDtMainActivity;
import com.obrenia.yongpai.activity.commission.CommissionTestActivity;
import com.obrenia.yongpai.activity.commission.CommissionTestFinishActivity;
import com.obrenia.yongpai.activity.commission.CommissionTestLoginActivity;
import com.obrenia.yongpai.activity.commission.CommissionTkLxActivity;
import com.obrenia.yongpai.activity.commission.CommissionTkLxPickNoActivity;
import com.obrenia.yongpai.activity.commission.CommissionTkLxResultActivity;
import com.obrenia.yongpai.gbxx.StudyTests;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProbityEntranceActivityTest {

    @Test
    public void theEntranceLeadsToTheTimedExamAndItsScoreThePracticeByNumberAndTheRanking() {
        StudyTests.loggedIn();
        ProbityEntranceActivity entrance = Robolectric.setupActivity(ProbityEntranceActivity.class);
        // The click listener is attached only after the entrance finishes loading, so clicking
        // before this await would start nothing.
        StudyTests.await(() -> entrance.findViewById(R.id.iv_entrance).hasOnClickListeners());
        entrance.findViewById(R.id.iv_entrance).performClick();
        CommissionDtMainActivity main = Robolectric.buildActivity(CommissionDtMainActivity.class, next(entrance, CommissionDtMainActivity.class)).setup().get();
        // The title only shows once the main screen's data has loaded, so it is polled.
        StudyTests.await(() -> "廉政知识测试".equals(((TextView) main.findViewById(R.id.tv_center)).getText().toString()));

        main.findViewById(R.id.ll_jwdt_jwks).performClick();
        // Only the started intent's extras are checked and no screen is built; reading it also
        // removes it from the queue that next searches later.
        assertTrue(shadowOf(main).getNextStartedActivity().getExtras().toString().contains("#/jwDetail"));

        main.findViewById(R.id.tv_qhzh_go).performClick();
        CommissionTestLoginActivity login = Robolectric.buildActivity(CommissionTestLoginActivity.class, next(main, CommissionTestLoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.et_jwdt_xxnum)).setText("G1001");
        ((EditText) login.findViewById(R.id.et_jwdt_pass)).setText("123456");
        // A successful login finishes its own screen, which the next line waits for.
        login.findViewById(R.id.tv_jwdt_login).performClick();
        StudyTests.await(login::isFinishing);
        // assertEquals against Boolean.TRUE, not assertTrue, so a null result fails as an
        // assertion rather than with an unboxing error.
        assertEquals(Boolean.TRUE, StubServer.current().overTls("save_test_log"));
        // The controller is kept so the exam can be taken through pause, stop and destroy once it
        // has finished.
        ActivityController<CommissionTestActivity> timed = Robolectric.buildActivity(CommissionTestActivity.class, next(login, CommissionTestActivity.class)).setup();
        CommissionTestActivity exam = timed.get();
        // The questions must arrive in this order. For each one the loop waits until its text
        // shows, ticks the first option and moves on.
        for (String question : new String[] {"公职人员应当廉洁自律", "收受礼金是否违规"}) {
            StudyTests.await(() -> ((TextView) exam.findViewById(R.id.tv_test_tm)).getText().toString().contains(question));
            firstOption(exam).performClick();
            exam.findViewById(R.id.tv_test_next).performClick();
        }
        // After the last "next" the exam starts the finish screen and finishes itself, which the
        // assertion below confirms.
        CommissionTestFinishActivity finish = Robolectric.buildActivity(CommissionTestFinishActivity.class, next(exam, CommissionTestFinishActivity.class)).setup().get();
        assertTrue(exam.isFinishing());
        // Ends the exam's lifecycle so that nothing from it keeps running while the finish screen
        // is checked.
        timed.pause().stop().destroy();
        // Both questions answered with their first option give 100.0, so the stub's first options
        // must be the right ones.
        assertEquals("100.0", ((TextView) finish.findViewById(R.id.tv_zg_fs)).getText().toString());
        // The score is stored under the card number typed at login, G1001.
        StudyTests.await(() -> StubServer.current().store().list("jw_results").stream()
                .anyMatch(r -> "G1001".equals(r.get("cardNo").getAsString()) && "100.0".equals(r.get("score").getAsString())));
        // \d+ accepts any attempt count, since earlier runs against the same store could add
        // attempts; the best score must read 100.0.
        StudyTests.await(() -> ((TextView) finish.findViewById(R.id.tv_test_name)).getText().toString().matches(".*这是你第\\d+次参加本测试，最好成绩为100.0分。"));

        // The main screen is still alive, so its practice entry can be clicked after the exam.
        main.findViewById(R.id.ll_jwdt_tklx).performClick();
        CommissionTkLxPickNoActivity pick = Robolectric.buildActivity(CommissionTkLxPickNoActivity.class, next(main, CommissionTkLxPickNoActivity.class)).setup().get();
        GridView numbers = pick.findViewById(R.id.gv_no);
        // The view is null and the position is 0: the first question number in the grid.
        numbers.performItemClick(null, 0, 0);
        CommissionTkLxActivity practice = Robolectric.buildActivity(CommissionTkLxActivity.class, next(pick, CommissionTkLxActivity.class)).setup().get();
        // Waits for both options of the question to be laid out before one is ticked.
        StudyTests.await(() -> ((LinearLayout) practice.findViewById(R.id.ll_tklx_xx)).getChildCount() == 2);
        firstOption(practice).performClick();
        practice.findViewById(R.id.tv_tklx_sbmit).performClick();
        CommissionTkLxResultActivity result = Robolectric.buildActivity(CommissionTkLxResultActivity.class, next(practice, CommissionTkLxResultActivity.class)).setup().get();
        assertEquals("恭喜你，答对了。", ((TextView) result.findViewById(R.id.tv_tklx_result)).getText().toString());
    }

    @Test
    public void thePracticeResumesAtTheQuestionItsButtonNames() {
        PreferenceStore prefs = StudyTests.loggedIn();
        // The practice config is the first jw_config row of the stub, stored as its JSON string.
        prefs.put("jwdt_answer_config", StubServer.current().store().list("jw_config").get(0).toString());
        // With progress "1:1" saved, the resume button names question 2 and passes 2 as
        // iniCurSubJectIndex; the default of 0 makes a missing extra fail.
        prefs.put("RightCountList", "[\"1:1\"]");
        CommissionTkLxPickNoActivity pick = Robolectric.setupActivity(CommissionTkLxPickNoActivity.class);
        TextView resume = pick.findViewById(R.id.tv_tklx_next);
        assertEquals("继续答题(第2题)", resume.getText().toString());
        resume.performClick();
        assertEquals(2, next(pick, CommissionTkLxActivity.class).getIntExtra("iniCurSubJectIndex", 0));
    }

    @Test
    public void aPracticeAnswerOfSeveralOptionsCountsTheOptionsLeftTicked() {
        PreferenceStore prefs = StudyTests.loggedIn();
        // Adds a multiple-choice subject (type 1) under config 1. Only its first option is right,
        // so the answer is right only if exactly the first box ends up ticked.
        StubServer.current().store().add("jw_subjects", "id", new Gson().fromJson("{\"configId\": \"1\", \"title\": \"廉洁自律包括\", \"type\": 1, "
                + "\"answerList\": [{\"title\": \"不收礼金\", \"answer\": true}, {\"title\": \"收受红包\", \"answer\": false}]}", JsonObject.class));
        prefs.put("jwdt_answer_config", StubServer.current().store().list("jw_config").get(0).toString());
        CommissionTkLxPickNoActivity pick = Robolectric.setupActivity(CommissionTkLxPickNoActivity.class);
        ((GridView) pick.findViewById(R.id.gv_no)).performItemClick(null, 0, 0);
        CommissionTkLxActivity practice = Robolectric.buildActivity(CommissionTkLxActivity.class, next(pick, CommissionTkLxActivity.class)).setup().get();
        LinearLayout options = practice.findViewById(R.id.ll_tklx_xx);
        StudyTests.await(() -> options.getChildCount() == 2);
        CheckBox kept = options.getChildAt(0).findViewById(R.id.ck_mulite);
        CheckBox unticked = options.getChildAt(1).findViewById(R.id.ck_mulite);
        // The second box is ticked and then unticked, so the answer must be judged on the final
        // state of the boxes, not on the clicks made.
        kept.performClick();
        unticked.performClick();
        unticked.performClick();
        practice.findViewById(R.id.tv_tklx_sbmit).performClick();
        CommissionTkLxResultActivity result = Robolectric.buildActivity(CommissionTkLxResultActivity.class, next(practice, CommissionTkLxResultActivity.class)).setup().get();
        assertEquals("恭喜你，答对了。", ((TextView) result.findViewById(R.id.tv_tklx_result)).getText().toString());
    }

    /**
     * Single-choice rows hold ck_radio, while the multiple-choice test reads ck_mulite instead.
     */
    private static CheckBox firstOption(Activity screen) {
        return (CheckBox) ((LinearLayout) screen.findViewById(R.id.ll_tklx_xx)).getChildAt(0).findViewById(R.id.ck_radio);
    }

    /** The next screen the given one started of the given class (a help page may come first). */
    private static Intent next(Activity screen, Class<?> target) {
        // Each call pops one intent off the shadow's queue. Intents of other classes are therefore
        // thrown away: with a help page and then CommissionDtMainActivity started, the first is
        // skipped and the second returned.
        for (Intent i = shadowOf(screen).getNextStartedActivity(); i != null; i = shadowOf(screen).getNextStartedActivity()) {
            if (target.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        // The queue ran out without a screen of the wanted class.
        throw new AssertionError(target.getSimpleName() + " not started");
    }
}
