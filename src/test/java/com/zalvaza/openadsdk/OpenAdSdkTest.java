/*
 * Robolectric tests of the open ad SDK's APK download path. Each test launches the game activity,
 * registers a listener that records events as strings, and then drives OpenAdSdk.downloadApk, the
 * download-complete broadcast, the storage permission result or raw activity results. The tests
 * then check the requests queued in the shadow DownloadManager, the values saved in
 * ZSSharedPreferences, the scripts sent to the game's JavaScript bridge and the installer intent
 * that was started. When the storage permission has not been granted, a download waits for the
 * permission result.
 */
package com.zalvaza.openadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.zalvaza.openadsdk.download.ZSDownloadSDK;
import com.zalvaza.openadsdk.util.ZSSharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameTest;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

public class OpenAdSdkTest extends GameTest {
    private static final String URL = "https://apps.example/game.apk";
    /**
     * The file name the SDK gives to a download from URL; tests only check that paths end with it.
     */
    private static final String APK = "zs522116f03201163c382e7b960ec2191d.apk";
    /** The host's DownloadManager numbers its first download 0. */
    private static final long ID = 0L;

    /**
     * Listener events in arrival order, written as "start id", "success id logid" or "failed id
     * status". The list is empty in each test because JUnit makes a new instance per test.
     */
    private final List<String> events = new ArrayList<>();
    private AppActivity activity;

    /**
     * Runs before each test, so that the download destinations under the app's external files
     * directory sit inside the external storage directory the SDK sees.
     */
    @Before
    public void setUp() {
        // as on a device, the app's external files lie under the external storage directory
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
    }

    /**
     * Launching the activity initialises both SDKs; the listener is set only afterwards, so
     * nothing from the launch itself is recorded.
     */
    private void start() {
        activity = launch();
        OpenAdSdk.getInstance().setDownloadListener(new ZSDownloadSDK.ZSDownloadListener() {
            @Override
            public void onDownloadFailed(String appId, int status, String msg) {
                events.add("failed " + appId + " " + status);
            }

            @Override
            public void onDownloadSuccess(String appId, String logid) {
                events.add("success " + appId + " " + logid);
            }

            @Override
            public void onDownloadStart(String appId) {
                events.add("start " + appId);
            }
        });
    }

    private void grantStorage() {
        // Tests that expect an immediate download call this before start(), so the SDK finds the
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /**
     * The next started activity must be a view intent with the APK MIME type and a content URI
     * from the FileProvider authority, with a path ending in the file's name. Reading it removes
     * it from the shadow's queue.
     */
    private void assertInstallerFor(File apk) {
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("org.cocos2dx.javascript.FileProvider", installer.getData().getAuthority());
        assertTrue(installer.getData().getPath().endsWith(apk.getName()));
    }

    /**
     * With the permission held, exactly one download is queued to the file named APK. Its id and
     * path are saved, and only a start event is reported.
     */
    @Test
    public void downloadEnqueuesTheApkAndTellsTheListener() {
        grantStorage();
        start();

        OpenAdSdk.downloadApk(URL, "com.example.game", "Game", "1001", "log7");

        assertEquals(1, downloads().getRequestCount());
        DownloadManager.Request request = downloads().getRequest(ID);
        String path = shadowOf(request).getDestination().getPath();
        assertTrue(path.endsWith(File.separator + APK));
        ZSSharedPreferences preferences = ZSSharedPreferences.getInstance(activity);
        // Keys are a prefix plus the id, here DOWNLOADID0 and APKPATH0; -1L and "" are the
        // defaults for a missing value.
        assertEquals(ID, preferences.getObject("DOWNLOADID" + ID, -1L));
        assertEquals(path, preferences.getObject("APKPATH" + ID, ""));
        assertEquals(Collections.singletonList("start 1001"), events);
    }

    /**
     * A completion broadcast for the queued id reports success with the log id, calls
     * adDownloadCompleteApp in the game's JavaScript and starts the installer. A broadcast for an
     * unknown id (9) changes nothing.
     */
    @Test
    public void completionTellsTheGameAndStartsTheInstaller() {
        grantStorage();
        start();
        OpenAdSdk.downloadApk(URL, "com.example.game", "Game", "1001", "log7");
        String path = shadowOf(downloads().getRequest(ID)).getDestination().getPath();

        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, ID));
        // Broadcasts are delivered on the main looper, so it is drained before the checks.
        idle();

        assertEquals(Arrays.asList("start 1001", "success 1001 log7"), events);
        // The app id reaches the script as a bare number and the log id as a quoted string.
        assertEquals(Collections.singletonList("window.MLF.http.adDownloadCompleteApp(1001,\"log7\")"), scripts());
        assertInstallerFor(new File(path));

        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 9L));
        idle();
        assertEquals(2, events.size());
        assertEquals(1, scripts().size());
        // Null means no second installer was started; the first one was already taken off the
        // queue by assertInstallerFor.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Installs a package that has a launcher activity, then makes four calls: one with an empty
     * URL, one for the installed package, one valid download, and one more while that download is
     * queued.
     */
    @Test
    public void downloadRefusesBadInputAFullQueueAndInstalledApps() {
        grantStorage();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        ComponentName launcher = new ComponentName("com.example.installed", "com.example.installed.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        start();

        OpenAdSdk.downloadApk("", "com.example.game", "Game", "1001", "log7");
        OpenAdSdk.downloadApk(URL, "com.example.installed", "Installed", "1002", "log8");
        OpenAdSdk.downloadApk(URL, "com.example.game", "Game", "1003", "log9");
        OpenAdSdk.downloadApk("https://apps.example/other.apk", "com.example.other", "Other", "1004", "log10");

        // The empty URL fails with status 4001. The installed app gets no event at all. The second
        // new download, made while one is queued, fails with status 4003.
        assertEquals(Arrays.asList("failed 1001 4001", "start 1003", "failed 1004 4003"), events);
        assertEquals(1, downloads().getRequestCount());
        // The installed package is opened through its launcher activity instead of being
        // downloaded.
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    /**
     * Without the permission nothing is queued. Once the permission result comes back granted, the
     * waiting download is queued and reports its start.
     */
    @Test
    public void downloadWaitsForTheStoragePermission() {
        start();

        OpenAdSdk.downloadApk(URL, "com.example.game", "Game", "1001", "log7");
        idle();
        assertEquals(0, downloads().getRequestCount());

        grantStorage();
        shadowOf(activity).getNextStartedActivityForResult(); // asked for at the start
        // The second permission request is the one downloadApk made. Its granted result is fed
        // back to the activity, which passes it on to the SDK.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));

        assertEquals(1, downloads().getRequestCount());
        assertEquals(Collections.singletonList("start 1001"), events);
    }

    /**
     * Result 995 with RESULT_OK and result 996 cancelled start nothing. Only 996 with RESULT_OK
     * starts the installer for the path stored under TEMPFILE.
     */
    @Test
    public void reinstallStartsTheInstallerForTheStoredFileOnlyWhenAllowed() {
        grantStorage();
        start();
        // The test never creates this file; only its path is stored and then checked.
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK);
        ZSSharedPreferences.getInstance(activity).put("TEMPFILE", apk.getPath());

        shadowOf(activity).callOnActivityResult(995, Activity.RESULT_OK, null);
        shadowOf(activity).callOnActivityResult(996, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity).callOnActivityResult(996, Activity.RESULT_OK, null);
        assertInstallerFor(apk);
    }

    /**
     * Each value reads back as the type it was written as. The Uri, which is not a preference
     * type, comes back as the string "a:b".
     */
    @Test
    public void preferencesReadBackEachTypeAsWritten() {
        ZSSharedPreferences preferences = ZSSharedPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.put("s", "text");
        preferences.put("i", 7);
        preferences.put("b", true);
        preferences.put("f", 1.5f);
        preferences.put("l", 8L);
        preferences.put("o", Uri.parse("a:b"));

        assertEquals("text", preferences.getObject("s", ""));
        assertEquals(7, preferences.getObject("i", 0));
        assertEquals(true, preferences.getObject("b", false));
        assertEquals(1.5f, preferences.getObject("f", 0f));
        assertEquals(8L, preferences.getObject("l", 0L));
        assertEquals("a:b", preferences.getObject("o", null));
    }
}
