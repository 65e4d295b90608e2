/*
 * Drives the Debug settings screen under Robolectric by clicking its preferences by key and
 * checking what each click leaves behind: started intents, shown dialogs, stored preferences and
 * whether the process was killed. setUp builds a fresh Debug activity and finds its
 * PreferenceFragment at R.id.view. Tests then chain the helpers in order: click opens a flow,
 * press answers the newest AlertDialog, and assertLauncherRestarted lets delayed work run before
 * checking that the launcher was started and the process killed. Preferences persist only within
 * one test, so a test that needs stored values writes them first, and recreates the activity when
 * the screen must read them.
 */
package com.android.launcher3.whatau.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;

import com.android.launcher3.FakeActivity;
import com.android.launcher3.R;
import com.android.launcher3.Utilities;
import com.google.android.apps.nexuslauncher.NexusLauncherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DebugTest {

    /**
     * Kept so a test can pause, resume or recreate the same activity; a recreate makes a new
     * instance, so mDebug and mFragment must then be looked up again.
     */
    private ActivityController<Debug> mController;
    private Debug mDebug;
    private PreferenceFragment mFragment;

    @Before
    public void setUp() {
        mController = Robolectric.buildActivity(Debug.class).setup();
        mDebug = mController.get();
        mFragment = (PreferenceFragment) mDebug.getFragmentManager().findFragmentById(R.id.view);
    }

    /**
     * Clicks the preference the way its screen would and returns it so its summary can be checked
     * later; an unknown key makes findPreference return null and this throws.
     */
    private Preference click(String key) {
        Preference preference = mFragment.findPreference(key);
        preference.performClick(mFragment.getPreferenceScreen());
        return preference;
    }

    /**
     * Answers whichever AlertDialog was shown last, then drains the main looper so work the button
     * posted runs before the caller asserts.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertLauncherRestarted() {
        // The restart is delayed, so one second of looper time is let pass before the started
        // activity and the kill of our own pid are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(new ComponentName(mDebug, NexusLauncherActivity.class),
                shadowOf(mDebug).getNextStartedActivity().getComponent());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private File prefsFile(String name) {
        // Shared preference files sit in shared_prefs next to the files directory, so this path
        // points at the XML file that backs the named preferences.
        return new File(mDebug.getFilesDir(), "../shared_prefs/" + name + ".xml");
    }

    private void storeCustomLabel() {
        // Gives the icon and reset flows a custom label to find; commit returns false if the write
        // fails, which fails the test here.
        assertTrue(Utilities.getUserLabelsPrefs(mDebug).edit().putString("a/.B", "Mine").commit());
    }

    @Test
    public void batteryOptimisationsOpenTheSystemList() {
        click("pref_battery_optimizations");
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS,
                shadowOf(mDebug).getNextStartedActivity().getAction());
    }

    @Test
    public void defaultLauncherShowsTheChooserAndTheLabelOnResume() {
        Preference preference = click("pref_default_launcher");
        // Before the screen resumes, the summary still shows the not-set text.
        assertEquals(mDebug.getString(R.string.not_set), preference.getSummary());
        assertTrue(shadowOf(mDebug).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, mDebug.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(mDebug, FakeActivity.class)));

        // Only a pause and resume refresh the summary, which then shows this app's name.
        mController.pause().resume();
        assertEquals(mDebug.getString(R.string.app_name), preference.getSummary());
    }

    @Test
    public void generateNewIconsWithoutCustomIconsRestartsAfterProgress() {
        click("pref_generate_new_icons");
        // With no custom labels there is nothing to confirm, so the progress dialog appears at
        // once.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertLauncherRestarted();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void generateNewIconsAsksBeforeDeletingCustomLabels() {
        storeCustomLabel();
        click("pref_generate_new_icons");
        // Declining keeps the labels file but still restarts, so the restart is checked before the
        // second round.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(prefsFile("customuserlabels.prefs").exists());
        assertLauncherRestarted();

        click("pref_generate_new_icons");
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(prefsFile("customuserlabels.prefs").exists());
    }

    @Test
    public void rebootAndRestartMenuStartTheLauncherAndRestart() {
        click("pref_reboot");
        assertLauncherRestarted();

        // Clears the kill recorded by the reboot preference, so the next check counts only the
        // Widgets menu item.
        ShadowProcess.clearKilledProcesses();
        Activity widgets = Robolectric.buildActivity(Widgets.class).setup().get();
        shadowOf(widgets).clickMenuItem(R.id.restart);
        assertEquals(new ComponentName(widgets, NexusLauncherActivity.class),
                shadowOf(widgets).getNextStartedActivity().getComponent());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void resetAllKeepsOnlyTheLockedApps() {
        storeCustomLabel();
        assertTrue(Utilities.getPrefs(mDebug).edit().putString("pref_theme", "3")
                .putStringSet("locked-app-set", Collections.singleton("a")).commit());
        // Recreated so the screen is built again after the stored values, and both fields are
        // looked up again for the new instance.
        mController.recreate();
        mDebug = mController.get();
        mFragment = (PreferenceFragment) mDebug.getFragmentManager().findFragmentById(R.id.view);

        click("pref_reset_all");
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(prefsFile("customuserlabels.prefs").exists());
        assertFalse(Utilities.getPrefs(mDebug).contains("pref_theme"));
        // The locked app set is the one value the reset keeps; the theme and custom labels are
        // gone.
        assertEquals(Collections.singleton("a"), Utilities.getPrefs(mDebug).getStringSet("locked-app-set", null));
        assertLauncherRestarted();
    }
}
