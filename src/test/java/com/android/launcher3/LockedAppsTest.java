/*
 * Robolectric tests of LockedAppsActivity and AppLockService. setUp creates the launcher state,
 * registers Mail and Maps, and sets up fingerprint hardware with one enrolled finger and a secure
 * keyguard; some tests undo one of these to reach the explanation texts. unlock drives a
 * successful fingerprint read, after which the app list appears and taps on it change
 * locked-app-set. The last tests cover freeing all apps, the usage-access prompt, and starting,
 * stopping and redirecting through the service.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.Process;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.whatau.applocker.AppLockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LockedAppsTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private ShadowFingerprintManager mFingerprint;

    @Before
    public void setUp() {
        // Creates the launcher state first; lockedAppsStartBeforeTheLauncherInANewProcess clears
        // it again to check the activity works without it.
        LauncherAppState.getInstance(mApp);
        LauncherTest.addApp("com.example.mail", "Mail");
        LauncherTest.addApp("com.example.maps", "Maps");
        shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        mFingerprint = Shadow.extract(mApp.getSystemService(FingerprintManager.class));
        mFingerprint.setIsHardwareDetected(true);
        mFingerprint.setDefaultFingerprints(1);
        shadowOf(mApp.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
    }

    /**
     * Builds a new activity on each call, so it reads the fingerprint and keyguard state set just
     * before.
     */
    private static LockedAppsActivity start() {
        return Robolectric.buildActivity(LockedAppsActivity.class).setup().get();
    }

    private String text(LockedAppsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Set<String> lockedApps() {
        return Utilities.getPrefs(mApp).getStringSet("locked-app-set", null);
    }

    /**
     * Clicks every row whose label matches exactly. Only rows currently laid out as children of
     * the RecyclerView are checked, and a label with no laid-out row is skipped without error.
     */
    private static void tap(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.label)).getText().toString())) {
                row.performClick();
            }
        }
    }

    private RecyclerView unlock(LockedAppsActivity activity) {
        mFingerprint.authenticationSucceeds();
        // Robolectric has no render thread to run the finger animation: end it here.
        AnimatedVectorDrawable finger = (AnimatedVectorDrawable) ((ImageView) activity.findViewById(R.id.finger)).getDrawable();
        // The drawable's private callback list is read through reflection and each callback gets
        // onAnimationEnd; idling afterwards runs whatever they posted.
        for (Animatable2.AnimationCallback callback : ReflectionHelpers.<List<Animatable2.AnimationCallback>>getField(finger, "mAnimationCallbacks")) {
            callback.onAnimationEnd(finger);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void fingerprintUnlocksTheListWhereTapsLockApps() {
        LockedAppsActivity activity = start();
        // Before any read the status is fingerprint_touch; a failed read changes it to
        // fingerprint_failed and keeps the settings hidden.
        assertEquals(mApp.getString(R.string.fingerprint_touch), text(activity, R.id.status));
        mFingerprint.authenticationFails();
        assertEquals(mApp.getString(R.string.fingerprint_failed), text(activity, R.id.status));
        assertEquals(View.GONE, activity.findViewById(R.id.settings).getVisibility());

        RecyclerView list = unlock(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lockview).getVisibility());
        // Tapping Mail and Maps locks both; after idling, tapping Mail again unlocks it, leaving
        // only Maps in locked-app-set.
        tap(list, "Mail");
        tap(list, "Maps");
        shadowOf(Looper.getMainLooper()).idle();
        tap(list, "Mail");
        assertEquals(Collections.singleton("com.example.maps"), lockedApps());
    }

    @Test
    public void lockedAppsStartBeforeTheLauncherInANewProcess() {
        // Clearing INSTANCE leaves no launcher state, as in a fresh process. The list must still
        // load at least the two apps added in setUp.
        ReflectionHelpers.setStaticField(LauncherAppState.class, "INSTANCE", null);
        assertTrue(unlock(start()).getAdapter().getItemCount() >= 2);
    }

    @Test
    public void missingFingerprintOrScreenLockIsExplained() {
        // With no enrolled finger, fingerprint_none_finger_enrolled is shown and the finger is
        // hidden. When the keyguard is also not secure, fingerprint_none_enroll is shown instead.
        mFingerprint.setDefaultFingerprints(0);
        LockedAppsActivity activity = start();
        assertEquals(mApp.getString(R.string.fingerprint_none_finger_enrolled), text(activity, R.id.lock_text));
        assertEquals(View.GONE, activity.findViewById(R.id.finger).getVisibility());

        shadowOf(mApp.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(false);
        activity = start();
        assertEquals(mApp.getString(R.string.fingerprint_none_enroll), text(activity, R.id.lock_text));
    }

    @Test
    public void freeAllEmptiesTheLockedApps() {
        // With nothing locked, free shows the no-apps hint. With Mail locked, it shows the other
        // hint, reveals the hint panel and empties the set.
        LockedAppsActivity activity = start();
        activity.findViewById(R.id.free).performClick();
        assertEquals(mApp.getString(R.string.reset_locked_apps_hint_no_apps), text(activity, R.id.hint));

        Utilities.getPrefs(mApp).edit().putStringSet("locked-app-set", Collections.singleton("com.example.mail")).commit();
        activity = start();
        activity.findViewById(R.id.free).performClick();
        assertEquals(mApp.getString(R.string.reset_locked_apps_hint), text(activity, R.id.hint));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hint_panel).getVisibility());
        assertTrue(lockedApps().isEmpty());
    }

    @Test
    public void appLockExtendedWithoutUsageAccessAsksAndCancelDisablesIt() {
        // Usage access is denied through app ops, so clicking app_lock_extended raises the
        // usage_access_permission dialog, and its negative button leaves the preference disabled.
        shadowOf(mApp.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), mApp.getPackageName(), AppOpsManager.MODE_IGNORED);
        PreferenceFragment fragment = (PreferenceFragment) start().getFragmentManager().findFragmentById(R.id.lock_prefs);
        Preference extended = fragment.findPreference("app_lock_extended");
        extended.performClick(fragment.getPreferenceScreen());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mApp.getString(R.string.usage_access_permission), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(extended.isEnabled());
    }

    @Test
    public void appLockServiceRunsWhileAppsAreLockedAndSendsThemHome() {
        ComponentName service = new ComponentName(mApp, AppLockService.class);
        // With no prefs set, the update stops the service; with app_lock_extended on and Mail
        // locked, it starts it.
        AppLockService.UpdateHiddenApps(mApp);
        assertEquals(service, shadowOf(mApp).getNextStoppedService().getComponent());

        Utilities.getPrefs(mApp).edit().putBoolean("app_lock_extended", true)
                .putStringSet("locked-app-set", Collections.singleton("com.example.mail")).commit();
        AppLockService.UpdateHiddenApps(mApp);
        assertEquals(service, shadowOf(mApp).getNextStartedService().getComponent());

        // A Mail foreground event one second old falls inside the service's ten-second window, so
        // the first check, run by idling after create, starts the HOME intent.
        shadowOf(mApp.getSystemService(UsageStatsManager.class)).addEvent("com.example.mail",
                System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        Robolectric.buildService(AppLockService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(mApp).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
