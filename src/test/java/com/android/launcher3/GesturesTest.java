/*
 * Robolectric tests of the gesture actions, each on a freshly built NexusLauncherActivity. Actions
 * are triggered either by touch events sent to the workspace or by calling Gestures.handleAction
 * with an action code. Results are checked through the next activity the launcher started, the
 * latest toast or the launcher's views. The lock tests change pref_lock_method and the shadows of
 * the device policy, app-ops and accessibility services to walk each method from its permission
 * request to the lock.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.google.android.apps.nexuslauncher.NexusLauncherActivity;
import com.google.android.apps.nexuslauncher.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GesturesTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private Launcher mLauncher;

    @Before
    public void setUp() {
        mLauncher = Robolectric.buildActivity(NexusLauncherActivity.class).setup().get();
    }

    /**
     * Idles the main looper first so posted work has run. Returns null when nothing was started,
     * and each call consumes one recorded intent.
     */
    private Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(mLauncher).getNextStartedActivity();
    }

    /**
     * Every event lands at x 100; y and the timestamps set the distance and speed, and all events
     * of one gesture share the same downTime.
     */
    private static void touch(View view, long downTime, long time, int action, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, 100, y, 0));
    }

    @Test
    public void gesturesOnTheWorkspaceRunTheirStoredActions() {
        // The swipe-down action is stored as "10" and the double tap as "9"; the asserts below
        // expect 10 to open SettingsActivity and 9 the system settings.
        Utilities.getPrefs(mApp).edit().putString("pref_gesture_swipe_down", "10")
                .putString("pref_gesture_double_tap", "9").commit();
        View workspace = mLauncher.findViewById(R.id.workspace);
        long t = SystemClock.uptimeMillis();
        // A 400-pixel swipe down in 40 ms, with y going 100, 300, 500.
        touch(workspace, t, t, MotionEvent.ACTION_DOWN, 100);
        touch(workspace, t, t + 20, MotionEvent.ACTION_MOVE, 300);
        touch(workspace, t, t + 40, MotionEvent.ACTION_UP, 500);
        assertEquals(new ComponentName(mLauncher, SettingsActivity.class), next().getComponent());

        // Double tap: a 50 ms tap, then a second down 100 ms after the first up (1150 - 1050). The
        // action is expected on that second down, with no up sent.
        touch(workspace, t + 1000, t + 1000, MotionEvent.ACTION_DOWN, 100);
        touch(workspace, t + 1000, t + 1050, MotionEvent.ACTION_UP, 100);
        touch(workspace, t + 1150, t + 1150, MotionEvent.ACTION_DOWN, 100);
        assertEquals(Settings.ACTION_SETTINGS, next().getAction());
    }

    @Test
    public void actionCodesStartTheirActivities() {
        // One null after all three calls shows that none of codes 1, 11 and 12 started an
        // activity.
        Gestures.handleAction(mLauncher, 1);
        Gestures.handleAction(mLauncher, 11);
        Gestures.handleAction(mLauncher, 12);
        assertNull(next());
        Gestures.handleAction(mLauncher, 2);
        assertEquals("com.google.android.googlequicksearchbox.TEXT_ASSIST", next().getAction());
        Gestures.handleAction(mLauncher, 3);
        assertEquals("android.intent.action.VOICE_ASSIST", next().getAction());
        Gestures.handleAction(mLauncher, 15);
        assertEquals("android.intent.action.VOICE_COMMAND", next().getAction());
        // Code 13 is expected to open this registered app, so the app must be added before the
        // call.
        ComponentName google = LauncherTest.addApp("com.google.android.googlequicksearchbox", "Google");
        Gestures.handleAction(mLauncher, 13);
        assertEquals(google, next().getComponent());
    }

    @Test
    public void voiceSearchOpensTheWebPageWithoutTheSearchApp() {
        // With a browser that handles https only and unresolved starts made to fail, code 3 is
        // expected to open the web page instead.
        LauncherTest.addBrowserAndCheckActivities();

        Gestures.handleAction(mLauncher, 3);
        assertEquals("https://google.com", next().getDataString());
    }

    @Test
    public void launcherActionsDriveTheHomeScreen() {
        View appsView = mLauncher.findViewById(R.id.apps_view);
        // Codes 4 and 5 both show the apps view, and 5 also focuses its search field; Back closes
        // the view between checks.
        Gestures.handleAction(mLauncher, 4);
        assertEquals(View.VISIBLE, appsView.getVisibility());
        mLauncher.onBackPressed();
        Gestures.handleAction(mLauncher, 5);
        assertEquals(View.VISIBLE, appsView.getVisibility());
        assertTrue(mLauncher.findViewById(R.id.apps_search).hasFocus());
        mLauncher.onBackPressed();

        ViewFlipper workspace = (ViewFlipper) mLauncher.findViewById(R.id.workspace);
        Gestures.handleAction(mLauncher, 6);
        // Idling a second lets code 6's animation end before the 0.7 scale is checked. Moving to
        // the last screen first makes code 14's return to child 0 visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0.7f, workspace.getScaleX(), 0.01f);
        mLauncher.moveWorkspaceToLastScreen(true);
        Gestures.handleAction(mLauncher, 14);
        assertEquals(0, workspace.getDisplayedChild());
    }

    @Test
    public void favouriteAppLaunchesOrIsReportedMissing() {
        // With no pref_favorite_app stored, code 8 only shows the favorite_not_found toast.
        Gestures.handleAction(mLauncher, 8);
        assertEquals(mApp.getString(R.string.favorite_not_found), ShadowToast.getTextOfLatestToast());
        ComponentName mail = LauncherTest.addApp("com.example.mail", "Mail");
        Utilities.getPrefs(mApp).edit().putString("pref_favorite_app", "com.example.mail").commit();
        Gestures.handleAction(mLauncher, 8);
        assertEquals(mail, next().getComponent());
    }

    @Test
    public void lockMethodsAskForTheirPermissionBeforeLocking() {
        Gestures.handleAction(mLauncher, 7);
        assertEquals(mApp.getString(R.string.double_tap_to_lock_method_null), ShadowToast.getTextOfLatestToast());

        // Method 1: the first call asks for device admin; once LeanDeviceAdmin is active, the same
        // call locks the keyguard.
        Utilities.putIntValueToPrefs(mApp, "pref_lock_method", 1);
        Gestures.handleAction(mLauncher, 7);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, next().getAction());
        DevicePolicyManager dpm = mApp.getSystemService(DevicePolicyManager.class);
        shadowOf(dpm).setActiveAdmin(new ComponentName(mApp, LeanDeviceAdmin.class));
        Gestures.handleAction(mLauncher, 7);
        assertTrue(mApp.getSystemService(KeyguardManager.class).isKeyguardLocked());

        // Method 2: while write-settings access is ignored, the call opens this package's grant
        // screen; once it is allowed, the call starts LeanTimeoutActivity.
        Utilities.putIntValueToPrefs(mApp, "pref_lock_method", 2);
        AppOpsManager appOps = mApp.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), mApp.getPackageName(), AppOpsManager.MODE_IGNORED);
        Gestures.handleAction(mLauncher, 7);
        Intent grant = next();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        assertEquals("package:com.android.launcher3", grant.getDataString());
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), mApp.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Gestures.handleAction(mLauncher, 7);
        assertEquals(new ComponentName(mApp, LeanTimeoutActivity.class), next().getComponent());

        // Method 4: until the accessibility service is connected, the call opens accessibility
        // settings; after that it performs exactly one lock-screen global action.
        Utilities.putIntValueToPrefs(mApp, "pref_lock_method", 4);
        Gestures.handleAction(mLauncher, 7);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next().getAction());
        ServiceController<LeanAccessibilityService> service = Robolectric.buildService(LeanAccessibilityService.class).create();
        service.get().onServiceConnected();
        Gestures.handleAction(mLauncher, 7);
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN), shadowOf(service.get()).getGlobalActionsPerformed());
        service.destroy();
    }

    @Test
    public void timeoutLockPutsTheTimeoutBackWhenTheScreenGoesOff() {
        ContentResolver resolver = mApp.getContentResolver();
        // Starts from a 30000 ms timeout. While LeanTimeoutActivity runs the timeout reads 0; a
        // screen-off broadcast finishes the activity, and after destroy 30000 is back.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        ActivityController<LeanTimeoutActivity> controller = Robolectric.buildActivity(LeanTimeoutActivity.class).setup();
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -1));
        assertFalse(controller.get().isFinishing());

        mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        assertEquals(30000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -1));
    }
}
