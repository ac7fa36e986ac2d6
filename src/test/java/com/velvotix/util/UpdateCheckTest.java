/*
 * Drives MainActivity through the version check it runs at startup and checks each outcome. A
 * newer version is offered, and its file is downloaded byte for byte into storage. An equal
 * version only shows the loading dialog. A failed check shows a toast. Cancelling the offered
 * update finishes the activity.
 */
package com.velvotix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;

import com.velvotix.R;
import com.velvotix.StandInTest;
import com.velvotix.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

/** The version check that MainActivity starts. */
public class UpdateCheckTest extends StandInTest {

    private MainActivity start() {
        // setup() takes the activity through create, start and resume, so the check is already
        // under way when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void newerVersionIsDownloadedToStorage() throws Exception {
        stub.setLatestVersion("2.0");
        new File(UpdateChecker.storageDir).mkdirs();
        // Gives the external storage directory nonzero block counts in the shadow StatFs, so a
        // free-space query made before the download sees room for the file.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        MainActivity main = start();
        // The loading dialog is the first one shown, because the answer to the check has not
        // arrived yet.
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertEquals("正在检测版本信息...", ((android.widget.TextView) loading.findViewById(R.id.tv_load_data)).getText().toString());
        Dialog update = waitForDialog("发现新版本2.0");
        assertFalse(loading.isShowing());
        click(update, R.id.confirm_ok);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.downloadSeekbar) != null);
        File apk = new File(UpdateChecker.storageDir + "Jixiang_2_0.apk");
        byte[] served = Files.readAllBytes(new File("stubs/files/velvotix.apk").toPath());
        // The download finishes after the click returns, so the test polls until the file reaches
        // the served length before comparing contents.
        waitFor(() -> apk.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        // not this app's package: no installer
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void sameVersionShowsNothing() {
        MainActivity main = start();
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        waitFor(() -> !loading.isShowing());
        // Only the loading dialog was ever shown: no update dialog appears when the versions
        // match.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(main.isFinishing());
    }

    @Test
    public void failedCheckSaysSo() throws Exception {
        pointAt(downAddress());
        start();
        waitForToast("获取版本信息失败");
    }

    @Test
    public void cancellingTheUpdateClosesTheApp() {
        stub.setLatestVersion("1.1");
        MainActivity main = start();
        click(waitForDialog("发现新版本1.1"), R.id.confirm_cancel);
        // Declining the offered update finishes MainActivity rather than leaving it open.
        assertTrue(main.isFinishing());
    }
}
