/*
 * Exercises the device and system entries of MyJniHelper under Robolectric. Outcomes are read from
 * started intents and native lines. Robolectric shadows supply memory, sound, toast and process
 * checks, and a log file lives in the app's external files directory. Some tests build a second
 * AppActivity to see what a launch sends after settings change or with a given intent.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

public class DeviceTest extends GameTestBase {
    /**
     * Takes the next started intent off Robolectric's queue, so successive calls see launches in
     * the order they happened, and it gives null once none are left.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void advertisingIdReachesNativeAndFireBase() throws Exception {
        MyJniHelper.getAdIdJNI("start");
        // The id arrives off the main thread: this polls up to 250 times at 20 ms, 5 s in all,
        // until m_AdId is filled, then waits for the native line carrying it with false.
        for (int i = 0; i < 250 && activity.m_AdId.isEmpty(); i++) Thread.sleep(20);
        assertTrue(awaitNative("ReciveAdIdJNI(" + activity.m_AdId + ", false)"));
    }

    @Test
    public void bootTimeIsWallClockLessUptime() {
        MyJniHelper.fnSyncFirebasebootTimeJNI();
        String line = nativeLines().get(nativeLines().size() - 1);
        // Keeps the text between the first '(' and the final ')' and splits on ", ", so "f(960,
        // 40)" gives 960 and 40.
        String[] values = line.substring(line.indexOf('(') + 1, line.length() - 1).split(", ");
        long boot = Long.parseLong(values[0]);
        long elapsed = Long.parseLong(values[1]);
        // Wall-clock seconds minus uptime seconds gives the boot second: now 1000 and elapsed 40
        // means boot 960; one second of slack covers a second boundary crossed between readings.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - elapsed - boot) <= 1);
    }

    @Test
    public void supportMailCarriesContentAndAdId() {
        MyJniHelper.SendMail("I lost my gems", "ad-123");
        Intent mail = started();
        // The support mail is a mailto SENDTO whose text holds both the message and the ad id.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("I lost my gems") && text.contains("ad-123"));
    }

    @Test
    public void logFileIsAppendedAndMailed() throws Exception {
        File log = new File(activity.getExternalFilesDir(null), AppActivity.LOG_FILE_NAME);
        // Deleting first makes the exact-content check below independent of any earlier writes.
        log.delete();
        // With no log file yet, the mail still goes out with the player name.
        MyJniHelper.fnFileSendMailJNI("player1");
        assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).contains("player1"));
        MyJniHelper.fnExternalStorageSaveJNI("stage 3 clear");
        MyJniHelper.fnExternalStorageSaveJNI("gold 120");
        // Each save appends its text and a newline, in call order.
        assertEquals("stage 3 clear\ngold 120\n", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
        MyJniHelper.fnFileSendMailJNI("player1");
        // The next mail carries the saved lines in its body.
        assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).contains("stage 3 clear\ngold 120"));
    }

    @Test
    public void settingsAndStoreScreens() {
        MyJniHelper.fnOpenWifiSettingJNI();
        // Each entry starts one intent, read back in the same order.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started().getAction());
        MyJniHelper.openDateTimeSettingsJNI();
        assertEquals(Settings.ACTION_DATE_SETTINGS, started().getAction());
        MyJniHelper.fnReviewGoJNI();
        // Review opens this package's store page through a market: URI.
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), started().getData());
    }

    @Test
    public void deviceFigures() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // DPI height is pixel height divided by density, within a small float tolerance.
        assertEquals(metrics.heightPixels / metrics.density, MyJniHelper.getDeviceDPIHeightJNI(), 0.01f);
        MyJniHelper.fnGetDisPlayJNI();
        assertTrue(nativeLines().contains("fnDisPlaySizeJNI(" + metrics.widthPixels + ", " + metrics.heightPixels + ")"));
        assertEquals(Locale.getDefault().getCountry(), MyJniHelper.fnPhoneCountry());

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1 << 30 bytes is 1 GiB, which still fits in an int, so the size comes back unchanged.
        memory.totalMem = 1L << 30;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(1 << 30, MyJniHelper.fnGetMemorySizeInBytesJNI());
        // A fresh launch reports memory in megabytes: 2^30 / 2^20 = 1024.
        Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(nativeLines().contains("setDeviceMemoryJNI(1024)"));
        memory.totalMem = 6L << 30;
        // 6 GiB is above Integer.MAX_VALUE, so the int result is capped at MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, MyJniHelper.fnGetMemorySizeInBytesJNI());
    }

    @Test
    public void soundIsLoadedOnceAndPlayedAtItsVolume() throws Exception {
        String path = File.createTempFile("click", ".ogg").getAbsolutePath();
        MyJniHelper.fnSoundLoadJNI();
        // This play comes before the load is reported.
        MyJniHelper.fnSoundPlayJNI(path, 0.5f);
        // The pool is a private field, read by reflection to reach its Robolectric shadow.
        Field pool = AppActivity.class.getDeclaredField("m_SoundPool");
        pool.setAccessible(true);
        ShadowSoundPool shadow = shadowOf((SoundPool) pool.get(activity));
        shadow.notifyPathLoaded(path, true);
        MyJniHelper.fnSoundPlayJNI(path, 0.25f);
        // Both plays are recorded in order with their own volumes, so the one asked for before the
        // load finished is kept.
        assertEquals(2, shadow.getPathPlaybacks(path).size());
        assertEquals(0.5f, shadow.getPathPlaybacks(path).get(0).leftVolume, 0f);
        assertEquals(0.25f, shadow.getPathPlaybacks(path).get(1).leftVolume, 0f);

        MyJniHelper.fnSoundPlayJNI("sounds/missing.ogg", 1f);
        // A path that does not exist is reported under the "Sound" tag, and the first such message
        // names it.
        assertTrue(ShadowLog.getLogsForTag("Sound").get(0).msg.contains("sounds/missing.ogg"));
    }

    @Test
    public void toastAndProgressOverlay() {
        MyJniHelper.fnToastView("Saved!");
        idle();
        // The toast only appears once idle() has run.
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        MyJniHelper.fnProgressVisibleJNI(true);
        idle();
        // The overlay is added as the last child of the content frame.
        View overlay = content.getChildAt(content.getChildCount() - 1);
        assertEquals(before + 1, content.getChildCount());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        MyJniHelper.fnProgressVisibleJNI(false);
        idle();
        // Hiding turns the same view GONE; it stays in the frame.
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void autoTimeSettingReachesNative() {
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        MyJniHelper.CheckAutoTimeEnableJNI();
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        MyJniHelper.CheckAutoTimeEnableJNI();
        int size = nativeLines().size();
        // AUTO_TIME set to 1, then 0, must give true then false as the last two native lines.
        assertEquals("setAutoTimeEnabledJNI(true)", nativeLines().get(size - 2));
        assertEquals("setAutoTimeEnabledJNI(false)", nativeLines().get(size - 1));
    }

    @Test
    public void deepLinkCampaignReachesNativeAtStart() {
        // A plain launch sends no campaign line.
        assertFalse(nativeLines().stream().anyMatch(line -> line.startsWith("SetCampaignNameJNI")));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/open?campaign=winter_sale"));
        // A VIEW intent whose URI carries campaign=winter_sale sends that query value to native at
        // launch.
        Robolectric.buildActivity(AppActivity.class, link).setup();
        assertTrue(nativeLines().contains("SetCampaignNameJNI(winter_sale)"));
    }

    @Test
    public void killAppFinishesAndKillsTheProcess() {
        MyJniHelper.KillApp();
        // KillApp both finishes the activity and kills the current process, seen through
        // ShadowProcess.
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
