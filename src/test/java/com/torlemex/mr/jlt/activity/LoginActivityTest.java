/*
 * Robolectric tests of the sign-in screen and its register and password-reset panels. They follow
 * each flow from the main screen's entry points to what SharePreferUtil stores, the result code
 * handed back and the "Result" log lines of the IM login. Before each test, System.out is teed
 * into a byte buffer so smsCode can pick out the verification code the server prints, and the
 * After method puts the real stream back. Tests open LoginActivity by clicking on the main screen
 * and calling AppDriver.follow. They fill fields with type, press the submit views and read the
 * latest toast. Codes found by smsCode let register and reset pass the server's own check.
 */
package com.torlemex.mr.jlt.activity;

import static com.torlemex.mr.jlt.AppDriver.back;
import static com.torlemex.mr.jlt.AppDriver.click;
import static com.torlemex.mr.jlt.AppDriver.follow;
import static com.torlemex.mr.jlt.AppDriver.screen;
import static com.torlemex.mr.jlt.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.tool.SharePreferUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.jpush.im.android.api.model.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Holds every byte written to System.out since the test began. smsCode searches it and nothing
     * ever clears it.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * The stream that was System.out before the test. It is still written to, so output reaches
     * the console, and it is restored afterwards.
     */
    private PrintStream out;

    /** The server prints each SMS code it sends: the test reads it there, as the phone's owner would. */
    @Before
    public void readServerOutput() {
        // This must be saved before setOut replaces it, or the tee and the restore would both lose
        // the real stream.
        out = System.out;
        // Each byte goes to the buffer and to the saved stream. Autoflush is true, so a println
        // reaches both at once.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                printed.write(b);
                out.write(b);
            }
        }, true));
    }

    @After
    public void restoreOutput() {
        // Without this, later tests would print into this instance's buffer through a stream that
        // holds the old one.
        System.setOut(out);
    }

    /**
     * The pattern matches lines such as "SMS code for 13900139000 (word): 123456" and captures the
     * digits. The loop keeps the last match, so a later code for the same phone wins. The phone is
     * put into the regex as it is, which is fine for the all-digit numbers used here. The
     * assertion fails when no code was printed for that phone.
     */
    private String smsCode(String phone) {
        Matcher m = Pattern.compile("SMS code for " + phone + " \\(\\w+\\): (\\d+)").matcher(printed.toString());
        String code = null;
        while (m.find()) code = m.group(1);
        assertNotNull("no code sent to " + phone, code);
        return code;
    }

    private MainActivity main() {
        // The main screen is started here from an explicit Intent through AppDriver.start.
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * No settle happens here, so callers read the toast straight after the click.
     */
    private static void signIn(LoginActivity login, String phone, String password) {
        type(login, R.id.sign_in_account_et, phone);
        type(login, R.id.sign_in_password_et, password);
        click(login, R.id.sign_in_tv);
    }

    /** The centre "+" opens sign-in; the user's fields are kept, the IM account logs in, and 222 goes back. */
    @Test
    public void signInKeepsTheUserAndLogsInTheImAccount() {
        MainActivity main = main();
        click(main, R.id.main_ar_iv);
        LoginActivity login = follow(main);
        signIn(login, "13800138000", "123456");

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        // 222 is the result code the sign-in screen hands back to the screen that opened it.
        assertEquals(222, shadowOf(login).getResultCode());
        assertEquals("1", SharePreferUtil.getString("signstate", ""));
        assertEquals("1", SharePreferUtil.getString("user_id", ""));
        assertEquals("小桃", SharePreferUtil.getString("user_name", ""));
        assertEquals("13800138000", SharePreferUtil.getString("user_telephone", ""));
        // the seed's users have no default address: LOGIN sends no address_data, kept as "null", which the readers take as none
        assertEquals("null", SharePreferUtil.getString("isAddress", ""));
        // The first "Result" log entry is the IM login, and return code 0 means it succeeded.
        assertTrue(ShadowLog.getLogsForTag("Result").get(0).msg.contains("返回码 = 0"));
    }

    /** What the sign-in form checks itself, then what the server refuses. */
    @Test
    public void signInRefusesBadPhoneEmptyPasswordAndWrongPassword() {
        MainActivity main = main();
        click(main, R.id.main_classify_rl);
        LoginActivity login = follow(main);
        // An empty phone, a ten-digit phone and an empty password all get the same local toast.
        // Resetting before each try keeps an earlier toast from passing the check.
        for (String[] input : new String[][]{{"", "123456"}, {"1380013800", "123456"}, {"13800138000", ""}}) {
            ShadowToast.reset();
            signIn(login, input[0], input[1]);
            assertEquals(input[0] + "/" + input[1], "账号密码错误!", ShadowToast.getTextOfLatestToast());
        }
        // A well-formed but wrong password reaches the server and gets a different message. The
        // screen stays open and signstate stays empty.
        signIn(login, "13800138000", "000000");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", SharePreferUtil.getString("signstate", ""));
    }

    /** Register with a sent code: the IM account is made and logged in, and the orders tab shows. */
    @Test
    public void registerWithSentCodeOpensTheOrdersTab() throws Exception {
        MainActivity main = main();
        click(main, R.id.main_classify_rl);
        LoginActivity login = follow(main);
        click(login, R.id.cancel_sign_tv);
        assertTrue(screen(login), screen(login).contains("注册"));

        click(login, R.id.user_agreement);
        UserAgreementActivity agreement = follow(login);
        // The agreement page loads from assets. Opening the asset too makes the test fail with an
        // IOException if the file is not packaged.
        assertEquals("file:///android_asset/agreement/xlh.htm",
                shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());
        agreement.getAssets().open("agreement/xlh.htm").close();
        shadowOf(login).getNextStartedActivityForResult(); // Robolectric lists it with the started-for-result ones

        type(login, R.id.title_phone_id_tv, "13900139000");
        // Asking for a code makes the server print it, and smsCode then reads it from the buffer.
        click(login, R.id.down_time_id);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        type(login, R.id.regist_SMS_code_id, smsCode("13900139000"));
        type(login, R.id.regist_please_input_password_etid, "abc123");
        click(login, R.id.regist_start_tv);

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(222, shadowOf(login).getResultCode());
        assertEquals("1", SharePreferUtil.getString("signstate", ""));
        assertEquals("13900139000", SharePreferUtil.getString("user_telephone", ""));
        // Registering creates the IM user under the phone number with "_client" appended.
        assertNotNull(LocalServer.findUser("13900139000_client"));
        // Index 1 is used because this flow logs a second "Result" entry, the IM login that
        // follows registration.
        assertTrue(ShadowLog.getLogsForTag("Result").toString(),
                ShadowLog.getLogsForTag("Result").get(1).msg.contains("极光IM登录") && ShadowLog.getLogsForTag("Result").get(1).msg.contains("返回码 = 0"));
        // Going back hands control to the main screen, which now shows the orders tab.
        back(login, main);
        assertTrue(screen(main), screen(main).contains("待付款"));
    }

    /** Register and reset: a bad phone and missing fields are refused before the server; a code already used is refused by it. */
    @Test
    public void registerAndResetRefuseBadPhoneMissingFieldsAndWrongCode() {
        MainActivity main = main();
        click(main, R.id.main_classify_rl);
        LoginActivity login = follow(main);
        click(login, R.id.cancel_sign_tv);
        // A number starting with 2 fails the local phone check. The send-code view answers "手机号错误"
        // and the submit view answers "手机号有误", so each message is asserted at its own view.
        type(login, R.id.title_phone_id_tv, "2390013900");
        click(login, R.id.down_time_id);
        assertEquals("手机号错误", ShadowToast.getTextOfLatestToast());
        click(login, R.id.regist_start_tv);
        assertEquals("手机号有误", ShadowToast.getTextOfLatestToast());
        type(login, R.id.title_phone_id_tv, "13900139001");
        type(login, R.id.regist_please_input_password_etid, "abc123");
        // With a valid phone and password but no code, the form stops with "请完善信息" before the
        // server is asked.
        click(login, R.id.regist_start_tv);
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        // This code was never sent to 13900139001, so only the server can refuse it.
        type(login, R.id.regist_SMS_code_id, "000000");
        click(login, R.id.regist_start_tv);
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());

        // The top-left view returns to the sign-in panel, and the reset panel is opened from
        // there.
        click(login, R.id.ll_top_left);
        click(login, R.id.sign_forgetpassword_tv);
        type(login, R.id.forget_password_title_phone_id_tv, "1380013800");
        click(login, R.id.forget_password_down_time_id);
        assertEquals("手机号错误", ShadowToast.getTextOfLatestToast());
        click(login, R.id.forget_password__start_tv);
        assertEquals("手机号有误", ShadowToast.getTextOfLatestToast());
        // A valid phone alone still leaves the code and the new password empty, so the same local
        // message comes back.
        type(login, R.id.forget_password_title_phone_id_tv, "13800138000");
        click(login, R.id.forget_password__start_tv);
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    /** Back from the register panel and from the reset panel leaves the sign-in panel alone on the page. */
    @Test
    public void backLeavesOnlyTheSignInPanel() {
        MainActivity main = main();
        click(main, R.id.main_classify_rl);
        LoginActivity login = follow(main);
        click(login, R.id.cancel_sign_tv);
        // The system back key on the register panel must hide that panel and not close the screen.
        login.onBackPressed();
        assertEquals(View.GONE, login.findViewById(R.id.login_regist2_ll).getVisibility());
        click(login, R.id.sign_forgetpassword_tv);
        click(login, R.id.ll_top_left);
        assertEquals(View.GONE, login.findViewById(R.id.forget_password_ll).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.sign_in_ll).getVisibility());
        // The title field is read directly, so it must show the sign-in title once both panels are
        // hidden.
        assertEquals("登录", login.top_navigation_text.getText().toString());
    }

    /** Reset with a sent code; then the new password signs in and the old one no longer does. */
    @Test
    public void resetPasswordThenSignInWithTheNewOne() {
        MainActivity main = main();
        click(main, R.id.main_classify_rl);
        LoginActivity login = follow(main);
        click(login, R.id.sign_forgetpassword_tv);
        type(login, R.id.forget_password_title_phone_id_tv, "13800138001");
        click(login, R.id.forget_password_down_time_id);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        type(login, R.id.forget_verification_code, smsCode("13800138001"));
        type(login, R.id.forget_password, "654321");
        click(login, R.id.forget_password__start_tv);
        assertEquals("密码已重置，请重新登录", ShadowToast.getTextOfLatestToast());
        // The reset answer must also dismiss the loading dialog, or it would still cover the
        // sign-in panel.
        assertFalse("the loading dialog still covers the page", ShadowDialog.getLatestDialog().isShowing());

        click(login, R.id.ll_top_left);
        // The old password 123456 must now be refused and the new one accepted, which signs in the
        // account whose code was used.
        signIn(login, "13800138001", "123456");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        signIn(login, "13800138001", "654321");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(222, shadowOf(login).getResultCode());
        assertEquals("阿乐", SharePreferUtil.getString("user_name", ""));
    }
}
