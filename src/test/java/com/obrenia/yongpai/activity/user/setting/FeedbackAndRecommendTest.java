/*
 * Robolectric tests for the signed-in user's settings screens, with a fresh StubServer and user
 * 10001 signed in before every test. The feedback screen is opened on its form page to submit text
 * and a phone number, which are checked in the server store and by whether the request came over
 * TLS. Its FAQ page must list rows that open a web page. A recommend code put in preferences must
 * appear on the recommend screen, and the account screen's QR entry must encode the signed-in id.
 */
package com.obrenia.yongpai.activity.user.setting;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.zhukun.Activity.settings.AccountSettingActivity;
import com.obrenia.yongpai.zhukun.Activity.settings.RQActivity;
import com.seldenia.iluqiao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StubServer;

import static com.obrenia.yongpai.zhukun.UserScreens.await;
import static com.obrenia.yongpai.zhukun.UserScreens.next;
import static com.obrenia.yongpai.zhukun.UserScreens.prefs;
import static com.obrenia.yongpai.zhukun.UserScreens.qrText;
import static com.obrenia.yongpai.zhukun.UserScreens.signIn;
import static com.obrenia.yongpai.zhukun.UserScreens.tap;
import static com.obrenia.yongpai.zhukun.UserScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback and the FAQ; recommending the app and my QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FeedbackAndRecommendTest {
    /**
     * Server created in setUp; tests read its store to see what the screens sent.
     */
    private StubServer server;

    /**
     * Runs before each test, so every case starts with its own server and user 10001, the id the
     * QR test expects in its URI.
     */
    @Before
    public void setUp() {
        server = com.obrenia.yongpai.zhukun.UserScreens.start();
        signIn(server, "10001");
    }

    /**
     * Builds the feedback screen through setup with the "pageIndex" extra choosing its page: the
     * tests use 0 for the form and 1 for the FAQ list.
     */
    private static FeedBackNewActivity openFeedback(int page) {
        return Robolectric.buildActivity(FeedBackNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedBackNewActivity.class).putExtra("pageIndex", page)).setup().get();
    }

    @Test
    public void feedbackIsSent() {
        FeedBackNewActivity feedback = openFeedback(0);
        type(feedback, R.id.et_feedback_content, "列表页的图片加载得有点慢，希望改进");
        type(feedback, R.id.et_feedback_phone, "13800000001");
        feedback.findViewById(R.id.btn_commit).performClick();
        // The screen finishing itself marks the end of the submit round trip; reading the store
        // earlier could find no record yet.
        await(feedback::isFinishing);
        // Reads the first stored feedback record, so this expects no feedback records before the
        // submit.
        assertEquals("列表页的图片加载得有点慢，希望改进", server.store().list("feedback").get(0).get("content").getAsString());
        assertEquals(Boolean.TRUE, server.overTls("get_feedback"));
    }

    @Test
    public void faqListsQuestionsThatOpenTheirPage() {
        FeedBackNewActivity feedback = openFeedback(1);
        ListView faqs = feedback.findViewById(R.id.lv_feedback_faq);
        // Waits for exactly one FAQ row from the server before clicking position 0.
        await(() -> faqs.getAdapter().getCount() == 1);
        faqs.performItemClick(null, 0, 0);
        Intent page = shadowOf(feedback).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The started web page must get the first stored FAQ's "path" as its "url" extra.
        assertEquals(server.store().list("faqs").get(0).get("path").getAsString(), page.getStringExtra("url"));
    }

    @Test
    public void recommendShowsMyCodeAndOffersTheShareBoard() {
        // Stored before the activity is built, because the code text is checked right after setup.
        prefs().put("user_recommed_code", "AB12");
        RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        assertEquals("AB12", ((TextView) recommend.findViewById(R.id.tv_recommend_code)).getText().toString());
        recommend.findViewById(R.id.tv_recommend_friend).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void myQrCodeCarriesMyUserId() throws Exception {
        AccountSettingActivity account = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        tap(account, "我的二维码");
        RQActivity rq = next(RQActivity.class);
        // qrText reads the text encoded in the image view; the id in the URI is the one setUp
        // signed in.
        assertEquals("yp://qrcode/userinfo?usrid=10001", qrText((ImageView) rq.findViewById(R.id.iv_rq)));
    }
}
