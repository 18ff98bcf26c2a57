/*
 * Runs the user-info settings screen against StubServer. The first test fills the form, asks for
 * an SMS code, types the code the server stored and submits. It then checks the user record, the
 * saved preferences and the TLS flag, opens the screen again, and unlocks editing through the
 * identity dialog. The second test backdates AppApplication.time to fake an earlier code request
 * and checks that a new request after the wait restarts the countdown from a full minute.
 * AppApplication.time is static, so the second test sets it back to 0 at its end.
 */
package com.obrenia.yongpai.zhukun.Activity.settings;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.obrenia.yongpai.AppApplication;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

import java.time.Duration;

import static com.obrenia.yongpai.zhukun.UserScreens.await;
import static com.obrenia.yongpai.zhukun.UserScreens.prefs;
import static com.obrenia.yongpai.zhukun.UserScreens.signIn;
import static com.obrenia.yongpai.zhukun.UserScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Edit the profile with an SMS code, then verify the identity to change it again. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ProfileTest {

    /** The newest code sent to the phone, as the user reads it from the SMS. */
    private static String code(StubServer server, String phone) {
        return server.store().find("codes", "phone", phone).get("code").getAsString();
    }

    @Test
    public void profileIsSavedWithTheCodeAndChangedAfterVerifyingIdentity() throws Exception {
        StubServer server = com.obrenia.yongpai.zhukun.UserScreens.start();
        signIn(server, "10002");
        prefs().put("accountId", "13800000002");
        UserInfoSettingActivity edit = Robolectric.buildActivity(UserInfoSettingActivity.class).setup().get();
        type(edit, R.id.et_true_name, "王强");
        type(edit, R.id.et_id_card, "330200199001011234");
        type(edit, R.id.et_phone_number, "13800000002");
        edit.findViewById(R.id.btn_get_identify_code).performClick();
        // The code request is known to have arrived once the store's codes list is no longer
        // empty.
        await(() -> !server.store().list("codes").isEmpty());
        Thread.sleep(2100); // a second tap within two seconds is refused
        // The code typed is the one the server stored for this phone.
        type(edit, R.id.et_identify_code, code(server, "13800000002"));
        edit.findViewById(R.id.btn_setting_commit).performClick();
        // A successful save finishes the screen, and the checks below run after that.
        await(edit::isFinishing);
        assertEquals("王强", server.store().find("users", "userid", "10002").get("truename").getAsString());
        assertEquals("王强", prefs().getString("true_name", ""));
        assertEquals(Boolean.TRUE, server.overTls("save_per_info"));
        assertFalse(prefs().getBoolean("is_save_cadre", false)); // the reply binds no cadre, so none is kept

        // A fresh screen, with the profile now saved, labels its button 修改信息, and a tap opens the
        // identity dialog instead of saving.
        UserInfoSettingActivity again = Robolectric.buildActivity(UserInfoSettingActivity.class).setup().get();
        assertEquals("修改信息", ((Button) again.findViewById(R.id.btn_setting_commit)).getText().toString());
        again.findViewById(R.id.btn_setting_commit).performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        // The codes count taken before the request lets the await tell a newly sent code from the
        // one sent earlier.
        int before = server.store().list("codes").size();
        verify.findViewById(R.id.register_btn_get_identify_code).performClick();
        await(() -> server.store().list("codes").size() > before);
        ((EditText) verify.findViewById(R.id.register_et_identify_code)).setText(code(server, "13800000002"));
        verify.findViewById(R.id.tv_confirm).performClick();
        await(() -> !verify.isShowing());
        // Verification is sent as info_update_safe, which the server flags TRUE under overTls.
        assertEquals(Boolean.TRUE, server.overTls("info_update_safe"));
        // After verification the button reads 确定 again and the name field is empty.
        assertEquals("确定", ((Button) again.findViewById(R.id.btn_setting_commit)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.et_true_name)).getText().toString());
    }
    @Test
    public void aCodeAskedAfterAResumedCountdownCountsTheFullMinute() {
        StubServer server = com.obrenia.yongpai.zhukun.UserScreens.start();
        signIn(server, "10002");
        // The profile is already in the preferences, so the commit button opens the verification
        // dialog straight away.
        prefs().put("mobile", "13800000002");
        prefs().put("true_name", "王强");
        prefs().put("id_card", "330200199001011234");
        UserInfoSettingActivity edit = Robolectric.buildActivity(UserInfoSettingActivity.class).setup().get();
        AppApplication.time = System.currentTimeMillis() - 50000; // a code asked 50 s ago
        edit.findViewById(R.id.btn_setting_commit).performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        Button grey = (Button) verify.findViewById(R.id.register_btn_get_identify_code_grey);
        // Another 11 s of main-looper time takes the 50 s old request to 61 s, past the 60 s wait,
        // so the code button can be used again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        int before = server.store().list("codes").size();
        verify.findViewById(R.id.register_btn_get_identify_code).performClick();
        // Waits for both the new code in the store and the grey button showing a count in seconds.
        await(() -> server.store().list("codes").size() > before && grey.getText().toString().endsWith("秒"));
        assertEquals("59秒", grey.getText().toString()); // the first tick of a full minute
        // Resetting the static time keeps later tests from seeing the faked request.
        AppApplication.time = 0;
    }
}
