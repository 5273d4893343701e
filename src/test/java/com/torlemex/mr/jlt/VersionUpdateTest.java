package com.torlemex.mr.jlt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;
import com.torlemex.mr.jlt.tool.SharePreferUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    /**
     * At start MainActivity asks UPDATE (type 2); the seed's version 2 beats VERSION 1, so the dialog offers it;
     * "立即下载" downloads data.url into AppPath and starts the installer on it through the FileProvider;
     * on the next start the package is there and the dialog installs it at once.
     */
    @Test
    public void startOffersTheUpdateDownloadsAndInstallsIt() {
        // Opens MainActivity directly, without the launcher and the first-run pages.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = AppDriver.start(intent);
        // This is null if no update dialog was shown, so the next line fails.
        Dialog dialog = versionDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新版：1.1.0", text(dialog, R.id.showVersion_id));
        assertTrue(text(dialog, R.id.version_content_tv).contains("新增全景图片组"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.force_iv).getVisibility());
        assertEquals("立即下载", text(dialog, R.id.upgrade_now));

        dialog.findViewById(R.id.upgrade_now).performClick();
        // The download runs on OkHttp's threads, and the dialog closes only once it has finished.
        AppDriver.waitUntil(() -> !dialog.isShowing());
        // The downloaded package's path is kept in preferences under appversionPath.
        File apk = new File(SharePreferUtil.getString("appversionPath", ""));
        assertEquals(new File(Constants.AppPath), apk.getParentFile());
        assertTrue(apk.getName(), apk.getName().endsWith("_jlt-1.1.0.apk") && apk.length() > 0);
        // The button text is read after the dialog has closed, which is the state it was left in.
        assertEquals("下载完成", text(dialog, R.id.upgrade_now));
        assertInstaller(shadowOf(main).getNextStartedActivity(), apk);

        // This second start sees the same preferences, so it finds the package already downloaded.
        MainActivity again = AppDriver.start(intent);
        Dialog second = versionDialog();
        assertEquals("立即安装", text(second, R.id.upgrade_now));
        second.findViewById(R.id.upgrade_now).performClick();
        assertInstaller(shadowOf(again).getNextStartedActivity(), apk);
    }

    /** The network drops while the package downloads: the button offers the download again, and the retry gets it. */
    @Test
    public void failedDownloadCanBeRetried() throws Exception {
        // Reaches into the app's single client so the test can add an interceptor to it.
        Field field = OkHttpClientManager.class.getDeclaredField("mOkHttpClient");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(OkHttpClientManager.getInstance());
        Interceptor offline = chain -> {
            // Only /download/ requests fail, so the UPDATE query still gets its answer.
            if (chain.request().urlString().contains("/download/")) throw new IOException("network is unreachable");
            return chain.proceed(chain.request());
        };
        // The dialog comes from this start's UPDATE answer, which arrives before the interceptor
        // is added.
        AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Dialog dialog = versionDialog();
        View upgrade = dialog.findViewById(R.id.upgrade_now);
        client.interceptors().add(offline);
        try {
            upgrade.performClick();
            AppDriver.settle();
        } finally {
            // Removed in finally, so the retry below reaches the server replacement.
            client.interceptors().remove(offline);
        }
        assertTrue(dialog.isShowing());
        assertEquals("立即下载", text(dialog, R.id.upgrade_now));
        // Checks both clickable and a listener, because a button can stay clickable after its
        // listener is gone.
        assertTrue("no way to retry", upgrade.isClickable() && upgrade.hasOnClickListeners());
        upgrade.performClick();
        AppDriver.waitUntil(() -> !dialog.isShowing());
        assertTrue(new File(SharePreferUtil.getString("appversionPath", "")).length() > 0);
    }

    private static void assertInstaller(Intent started, File apk) {
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/vnd.android.package-archive", started.getType());
        // Without the read grant, the installer could not open the content URI.
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = started.getData();
        assertEquals("content", uri.getScheme());
        // This must match the FileProvider authority, or the installer gets a URI that nothing
        // serves.
        assertEquals("com.torlemex.mr.jlt.fileProvider", uri.getAuthority());
        assertTrue(uri.getPath(), uri.getPath().endsWith("/xlh/apk/" + apk.getName()));
    }

    /** The update dialog last shown (the pages' loading dialogs show over and under it). */
    private static Dialog versionDialog() {
        Dialog found = null;
        // Keeps the last match. The loading dialogs have no upgrade_now view, so they never match.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.upgrade_now) != null) found = d;
        return found;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
