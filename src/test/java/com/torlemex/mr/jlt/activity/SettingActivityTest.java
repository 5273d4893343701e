/*
 * Tests the settings screen reached from a signed-in MainActivity. signedIn starts MainActivity,
 * opens the login screen from the orders tab, enters the account and password, goes back and
 * checks that the me tab shows "小桃". Each test then opens SettingActivity from the me tab's
 * setting row. The tests cover the push switch (stored as "ispush" and logged under the
 * JPushInterface tag), the cache size row and clearing, the version dialog, and logging out
 * through a confirm dialog. The assertions read state that the clicks leave in SharePreferUtil,
 * ShadowLog and ShadowDialog rather than asking the activity.
 */
package com.torlemex.mr.jlt.activity;

import static com.torlemex.mr.jlt.AppDriver.click;
import static com.torlemex.mr.jlt.AppDriver.follow;
import static com.torlemex.mr.jlt.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.SharePreferUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** MainActivity signed in as 小桃 through the orders tab, on the me tab. */
    private static MainActivity signedIn() {
        MainActivity main = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        click(main, R.id.main_classify_rl);
        LoginActivity login = follow(main);
        AppDriver.type(login, R.id.sign_in_account_et, "13800138000");
        AppDriver.type(login, R.id.sign_in_password_et, "123456");
        click(login, R.id.sign_in_tv);
        // Returns to MainActivity from the login screen before switching to the me tab, where the
        // signed-in name is checked.
        AppDriver.back(login, main);
        click(main, R.id.main_my_rl);
        // Passing the screen text as the message shows what was on screen if the name is missing.
        assertTrue(screen(main), screen(main).contains("小桃"));
        return main;
    }

    /** The push switch stops and resumes JPush and keeps the choice in "ispush" for the next visit. */
    @Test
    public void pushSwitchStopsAndResumesPush() {
        MainActivity main = signedIn();
        click(main, R.id.my_setting_rl);
        SettingActivity setting = follow(main);
        Switch push = setting.findViewById(R.id.push_open_close);
        // A fresh sign-in is expected to start with push enabled.
        assertTrue(push.isChecked());

        push.performClick();
        // The default is true, so this only passes if a false value was actually stored.
        assertFalse(SharePreferUtil.getBoolean("ispush", true));
        assertTrue(lastPushLog().startsWith("push stopped"));
        // Finishing and reopening checks that a new SettingActivity reads the stored choice, not
        // just that the same switch kept its state.
        setting.finish();

        click(main, R.id.my_setting_rl);
        setting = follow(main);
        push = setting.findViewById(R.id.push_open_close);
        assertFalse(push.isChecked());
        push.performClick();
        // The default is false here, so only a stored true passes.
        assertTrue(SharePreferUtil.getBoolean("ispush", false));
        assertTrue(lastPushLog().startsWith("push resumed"));
    }

    private static String lastPushLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("JPushInterface");
        // The newest entry for the tag is the last in the list; with no entries, index -1 throws.
        return logs.get(logs.size() - 1).msg;
    }

    /** The cache row counts what the app keeps under its folder; clearing it shows 0B and deletes the folder. */
    @Test
    public void cacheSizeAndClearing() throws Exception {
        MainActivity main = signedIn();
        // 3 * 1024 * 1024 = 3,145,728 bytes are written before the screen opens, and the row is
        // expected to begin with "3.00MB"; startsWith tolerates any trailing text.
        File kept = new File(Constants.ImagePath, "kept.jpg");
        kept.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(kept)) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        click(main, R.id.my_setting_rl);
        SettingActivity setting = follow(main);
        TextView cache = setting.findViewById(R.id.cache_occupancy_tv);
        assertTrue(cache.getText().toString(), cache.getText().toString().startsWith("3.00MB"));

        click(setting, R.id.clean_data_rl);
        assertEquals("0B", cache.getText().toString());
        // Clearing is expected to remove the whole XLHPath folder, not merely empty it.
        assertFalse(new File(Constants.XLHPath).exists());
    }

    /** The version row opens the update dialog with what UPDATE sent: the seed's version 2 is newer than 1. */
    @Test
    public void versionRowShowsTheUpdate() {
        MainActivity main = signedIn();
        click(main, R.id.my_setting_rl);
        SettingActivity setting = follow(main);
        // Counting the dialogs first makes the check prove that the click shows exactly one new
        // dialog, whatever earlier steps showed.
        int shown = ShadowDialog.getShownDialogs().size();
        click(setting, R.id.version_upgrades_id_rl);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新版：1.1.0", ((TextView) dialog.findViewById(R.id.showVersion_id)).getText().toString());
        assertEquals("立即下载", ((TextView) dialog.findViewById(R.id.upgrade_now)).getText().toString());
        // force_iv must be visible and, when clicked, must dismiss the dialog.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.force_iv).getVisibility());
        dialog.findViewById(R.id.force_iv).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Log out asks first; "否" keeps the session, "是" calls logout, keeps only the token and hands 444 back. */
    @Test
    public void logoutClearsTheAccountAndMyTabShowsSignIn() {
        MainActivity main = signedIn();
        click(main, R.id.my_setting_rl);
        SettingActivity setting = follow(main);
        // A token is set before logout so the end of the test can check that logout keeps it while
        // clearing signstate and user_name.
        SharePreferUtil.putString("token", "push-registration");

        click(setting, R.id.sign_out);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button must leave SettingActivity open and signstate at "1".
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.settle();
        assertFalse(setting.isFinishing());
        assertEquals("1", SharePreferUtil.getString("signstate", ""));

        click(setting, R.id.sign_out);
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button is expected to finish the screen with result 444, empty signstate
        // and user_name, and isAddress set to the string "false".
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertTrue(setting.isFinishing());
        assertEquals(444, shadowOf(setting).getResultCode());
        assertEquals("", SharePreferUtil.getString("signstate", ""));
        assertEquals("", SharePreferUtil.getString("user_name", ""));
        assertEquals("push-registration", SharePreferUtil.getString("token", ""));
        assertEquals("false", SharePreferUtil.getString("isAddress", ""));

        // Going back delivers the result to MainActivity, whose me tab must then show the sign-in
        // label and no longer the name.
        AppDriver.back(setting, main);
        assertTrue(screen(main), screen(main).contains(main.getString(R.string.my_login_rigist)));
        assertFalse(screen(main), screen(main).contains("小桃"));
    }
}
