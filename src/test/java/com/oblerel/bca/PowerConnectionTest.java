/*
 * Robolectric tests of what the app does on power connection broadcasts, and of the pre-Lollipop
 * task that kills other apps. setUp installs fake packages and makes AsyncTask run inline, so a
 * broadcast followed by an idle main looper has finished all of its work. getBackgroundPackage on
 * the shadow activity manager then gives the last package passed to killBackgroundProcesses, or
 * null if it was never called.
 */
package com.oblerel.bca;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.oblerel.bca.killer.KillBackgroundProcessesTaskBeforeLollipop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PowerConnectionTest {

    private Application app;
    private ShadowPackageManager packageManager;
    private ShadowActivityManager activityManager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        packageManager = shadowOf(app.getPackageManager());
        // The system service is cast to ActivityManager so its Robolectric shadow can be read.
        activityManager = shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE));
        // This app is installed again after the others, so that a kill of it would be the last one seen.
        PackageInfo own = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        packageManager.removePackage(own.packageName);
        install("com.example.mail");
        install("com.example.game");
        packageManager.installPackage(own);
        // The killer task runs at once instead of on a pool thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        packageManager.installPackage(info);
    }

    private void broadcast(String action) {
        // Sends to the receivers registered for this action, then idles so they and anything they
        // post have run.
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void powerConnectedKillsOtherAppsAndOpensTheApp() {
        broadcast(Intent.ACTION_POWER_CONNECTED);

        // The game is the last other package, so it is the last one killed; if this app had been
        // killed too, its own name would appear here.
        assertEquals("com.example.game", activityManager.getBackgroundPackage());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The default here is false, so the check passes only if the extra was actually set to
        // true.
        assertTrue(started.getBooleanExtra("IS_PLUGGED", false));
    }

    @Test
    public void powerDisconnectedStartsAndKillsNothing() {
        broadcast(Intent.ACTION_POWER_DISCONNECTED);

        assertNull(shadowOf(app).getNextStartedActivity());
        // Null means killBackgroundProcesses was never called.
        assertNull(activityManager.getBackgroundPackage());
    }

    @Test
    public void beforeLollipopTaskKillsRunningOtherAppsButNotThisOne() {
        // Only another app and this app are running; only the other app may be killed.
        activityManager.setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.mail", 2, new String[]{"com.example.mail"}),
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 3, new String[]{app.getPackageName()})));

        new KillBackgroundProcessesTaskBeforeLollipop(app).execute();
        // Runs the task's main-thread parts, which follow the background work already done inline.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("com.example.mail", activityManager.getBackgroundPackage());
    }
}
