/*
 * Drives the login, registration and password-reset screens under Robolectric against the server
 * that UserScreens.start brings up. The tests check what the user sees (toasts, a screen
 * finishing), the session written to the preferences, and the records left in the server's store.
 * Each test builds the login screen fresh. Later screens are built from the intent the app itself
 * started, so the tests follow the app's own navigation. Replies are handled on the main looper,
 * so every check after a click goes through await, which idles that looper until the condition
 * holds or eight seconds pass.
 */
package com.obrenia.yongpai.zhukun.Activity.user;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.seldenia.iluqiao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StubServer;

import static com.obrenia.yongpai.zhukun.UserScreens.await;
import static com.obrenia.yongpai.zhukun.UserScreens.next;
import static com.obrenia.yongpai.zhukun.UserScreens.prefs;
import static com.obrenia.yongpai.zhukun.UserScreens.tap;
import static com.obrenia.yongpai.zhukun.UserScreens.toast;
import static com.obrenia.yongpai.zhukun.UserScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with a password, register, reset the password with an SMS code. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AccountTest {
    /**
     * Replaced before every test by setUp. It is used to read the store and to ask whether a named
     * call came over TLS.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Before starting the server, start marks external storage as mounted and gives the device
        // an ANDROID_ID, because the screens under test need both.
        server = com.obrenia.yongpai.zhukun.UserScreens.start();
    }

    @Test
    public void passwordLoginKeepsTheSessionAndAWrongPasswordIsRefused() {
        // setup() runs the activity through create, start and resume, so its views exist before
        // type fills them.
        MyUserLoginActivity login = Robolectric.buildActivity(MyUserLoginActivity.class).setup().get();
        type(login, R.id.login_et_username, "13800000001");
        type(login, R.id.login_et_password, "wrong");
        login.findViewById(R.id.login_bt_login).performClick();
        // A failed login must show the error toast and must leave isLogined false, which shows
        // that a refused attempt writes no session.
        await(() -> "用户名或密码错误".equals(toast()));
        assertFalse(prefs().getBoolean("isLogined", false));

        // Only the password is retyped. The username keeps its value because the same activity is
        // reused.
        type(login, R.id.login_et_password, "123456");
        login.findViewById(R.id.login_bt_login).performClick();
        // The test waits on the session flag rather than a toast, because the preferences are
        // written from the reply. The stored user id and nickname must then match the seeded
        // account.
        await(() -> prefs().getBoolean("isLogined", false));
        assertEquals("10001", prefs().getString("user_id", ""));
        assertEquals("小李", prefs().getString("user_nickname", ""));
        // Comparing with Boolean.TRUE means any other result, null included, fails the test.
        assertEquals(Boolean.TRUE, server.overTls("user_login"));
    }

    @Test
    public void theLoginScreenClosesAfterLoginWhenTheDailySignInFails() {
        MyUserLoginActivity login = Robolectric.buildActivity(MyUserLoginActivity.class).setup().get();
        type(login, R.id.login_et_username, "13800000001");
        type(login, R.id.login_et_password, "123456");
        login.findViewById(R.id.login_bt_login).performClick();
        // The only thing asserted is that the login screen closes after a successful login.
        await(login::isFinishing);
    }

    @Test
    public void registeringNeedsTheSmsCodeThenCreatesTheAccountAndSignsIn() throws Exception {
        MyUserLoginActivity login = Robolectric.buildActivity(MyUserLoginActivity.class).setup().get();
        // tap clicks the nearest clickable view around the text. The register screen is then built
        // from the exact intent login started, so the activity-result round trip further down
        // works.
        tap(login, "快速注册");
        Intent open = shadowOf(login).getNextStartedActivity();
        MyUserRegisterActivity register = Robolectric.buildActivity(MyUserRegisterActivity.class, open).setup().get();
        type(register, R.id.register_et_nickname, "小张");
        type(register, R.id.register_et_phone, "13900000009");
        // This code is typed before any code was requested. The server must refuse it with the
        // code-error toast and create no user for the phone number.
        type(register, R.id.register_et_identify_code, "123456");
        type(register, R.id.register_et_invitecode, "EF56");
        type(register, R.id.register_et_password, "secret9");
        type(register, R.id.register_et_password_comfirm, "secret9");
        register.findViewById(R.id.register_btn_register).performClick();
        await(() -> "验证码错误".equals(toast()));
        assertNull(server.store().find("users", "username", "13900000009"));

        // Requesting a code makes the server record it under codes for this phone. The test reads
        // the code back from the store instead of receiving an SMS.
        register.findViewById(R.id.register_btn_get_identify_code).performClick();
        await(() -> server.store().find("codes", "phone", "13900000009") != null);
        Thread.sleep(2100); // the screen refuses a second tap within two seconds
        type(register, R.id.register_et_identify_code, server.store().find("codes", "phone", "13900000009").get("code").getAsString());
        register.findViewById(R.id.register_btn_register).performClick();
        // The register screen finishing is the sign that registration was accepted.
        await(register::isFinishing);

        JsonObject user = server.store().find("users", "username", "13900000009");
        assertEquals("小张", user.get("nickname").getAsString());
        // The invite code typed into the invite field is stored on the new user as
        // otherRecommendcode.
        assertEquals("EF56", user.get("otherRecommendcode").getAsString());
        assertEquals(Boolean.TRUE, server.overTls("user_register"));
        // Robolectric does not return results by itself. The register screen's result code and
        // intent are handed to login by hand, and login then signs in as the new account.
        shadowOf(login).receiveResult(open, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        await(() -> prefs().getBoolean("isLogined", false));
        // The session's user_id must be the userid the server assigned at registration.
        assertEquals(user.get("userid").getAsString(), prefs().getString("user_id", ""));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        MyUserLoginActivity login = Robolectric.buildActivity(MyUserLoginActivity.class).setup().get();
        // next checks that the last intent the application started targets the reset screen, then
        // builds that screen from the intent.
        login.findViewById(R.id.img_forget_psd).performClick();
        MyUserPassWordUpdateActivity reset = next(MyUserPassWordUpdateActivity.class);
        type(reset, R.id.et_username, "13800000002");
        reset.findViewById(R.id.btn_get_identify_code).performClick();
        await(() -> server.store().find("codes", "phone", "13800000002") != null);
        String code = server.store().find("codes", "phone", "13800000002").get("code").getAsString();

        Thread.sleep(2100); // the screen refuses a second tap within two seconds
        type(reset, R.id.et_identify_code, code);
        type(reset, R.id.et_new_password, "newpass1");
        type(reset, R.id.et_comfirm_psd, "newpass1");
        reset.findViewById(R.id.btn_commit).performClick();
        await(reset::isFinishing);
        // The new password has to reach the stored user record before the test passes.
        assertEquals("newpass1", server.store().find("users", "username", "13800000002").get("password").getAsString());
        assertEquals(Boolean.TRUE, server.overTls("password_update"));
    }
}
