/*
 * Checks the main settings list and the Gestures screen: which screen each entry opens, how entry
 * icons take the custom accent colour, and how the lock-method and list dialogs store a choice and
 * show it. screen builds an activity and returns the preference screen of the fragment at
 * android.R.id.content, and open clicks one preference and returns the newest dialog. Values go
 * into the app's shared preferences through Utilities before a screen is built, because the tested
 * icons, summaries and entries were checked on a newly built screen.
 */
package com.android.launcher3.whatau.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.Spanned;
import android.widget.RadioButton;

import com.android.launcher3.CustomTypefaceSpan;
import com.android.launcher3.LauncherTest;
import com.android.launcher3.R;
import com.android.launcher3.Utilities;
import com.google.android.apps.nexuslauncher.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherSettingsTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Builds the activity through create, start and resume; the cast fails if the content fragment
     * is not a PreferenceFragment.
     */
    private static PreferenceScreen screen(Class<? extends Activity> activity) {
        Activity started = Robolectric.buildActivity(activity).setup().get();
        return ((PreferenceFragment) started.getFragmentManager().findFragmentById(android.R.id.content)).getPreferenceScreen();
    }

    /**
     * Returns the newest dialog Robolectric knows of, so if the click shows none, an older dialog
     * or null comes back.
     */
    private static Dialog open(PreferenceScreen screen, String key) {
        screen.findPreference(key).performClick(screen);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void eachEntryOpensItsScreen() {
        PreferenceScreen screen = screen(SettingsActivity.class);
        List<String> opened = new ArrayList<>();
        // Clicks every entry in list order and records the short name of the activity each one
        // started; an entry that starts nothing makes getNextStartedActivity return null and
        // throws.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            screen.getPreference(i).performClick(screen);
            opened.add(shadowOf((Activity) screen.getContext()).getNextStartedActivity().getComponent().getShortClassName());
        }
        assertEquals(Arrays.asList(".whatau.settings.Homescreen", ".whatau.settings.Drawer",
                ".whatau.settings.Folders", ".whatau.settings.Dock", ".whatau.settings.Theme",
                ".whatau.settings.Behavior", ".whatau.settings.Shortcuts", ".whatau.settings.Gestures",
                ".whatau.settings.Notifications", ".whatau.settings.Backup", ".whatau.settings.Debug",
                ".whatau.settings.About"), opened);
    }

    @Test
    public void entryIconsTakeTheCustomAccent() {
        // Stored before the screen is built, because the icons here were checked on a screen built
        // after the colour was stored.
        Utilities.putIntValueToPrefs(mContext, "custom_accent_color", 0xFF336699);
        LayerDrawable icon = (LayerDrawable) screen(SettingsActivity.class).getPreference(0).getIcon();
        PorterDuffColorFilter accent = new PorterDuffColorFilter(0xFF336699, PorterDuff.Mode.SRC_IN);
        assertEquals(accent, icon.findDrawableByLayerId(R.id.foreground).getColorFilter());
        assertEquals(accent, icon.findDrawableByLayerId(R.id.background_dark).getColorFilter());
        // The plain background layer gets a lighter colour instead of the accent itself.
        assertEquals(new PorterDuffColorFilter(0xFFC1D1E0, PorterDuff.Mode.SRC_IN),
                icon.findDrawableByLayerId(R.id.background).getColorFilter());

        // An alpha byte below 0x10 has fewer hex digits; the tint is the same opaque colour.
        Utilities.putIntValueToPrefs(mContext, "custom_accent_color", 0x0A336699);
        // A new screen is built so its icon reads the newly stored colour.
        icon = (LayerDrawable) screen(SettingsActivity.class).getPreference(0).getIcon();
        assertEquals(accent, icon.findDrawableByLayerId(R.id.foreground).getColorFilter());
    }

    @Test
    public void lockMethodDialogStoresEachTapAndNamesItInTheSummary() {
        PreferenceScreen screen = screen(Gestures.class);
        Preference lockMethod = screen.findPreference("pref_lock_method");
        // Before any method is chosen the summary shows the not-set text.
        assertEquals(mContext.getString(R.string.double_tap_to_lock_method_not_set), lockMethod.getSummary());

        Dialog dialog = open(screen, "pref_lock_method");
        // Each tap is stored at once, not on dismiss: clicking the row for method 3 stores 3, then
        // clicking the radio button for method 1 stores 1.
        dialog.findViewById(R.id.method3view).performClick();
        assertEquals(3, Utilities.getPrefs(mContext).getInt("pref_lock_method", 0));
        dialog.findViewById(R.id.method1).performClick();
        assertEquals(1, Utilities.getPrefs(mContext).getInt("pref_lock_method", 0));
        dialog.dismiss();
        // The summary changes only after the dismiss is handled, so the looper is drained first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mContext.getString(R.string.double_tap_to_lock_title_with_admin), lockMethod.getSummary());

        // Reopening shows the stored choice, with method 1 checked and method 3 not.
        dialog = open(screen, "pref_lock_method");
        assertTrue(((RadioButton) dialog.findViewById(R.id.method1)).isChecked());
        assertFalse(((RadioButton) dialog.findViewById(R.id.method3)).isChecked());
    }

    @Test
    public void whatauListDialogIsInGoogleSansAndStoresTheChoice() {
        PreferenceScreen screen = screen(Gestures.class);
        AlertDialog dialog = (AlertDialog) open(screen, "pref_gesture_swipe_up");
        // The title is a Spanned carrying exactly one CustomTypefaceSpan.
        Spanned title = (Spanned) ((WhatauList) screen.findPreference("pref_gesture_swipe_up")).getDialogTitle();
        assertEquals(1, title.getSpans(0, title.length(), CustomTypefaceSpan.class).length);
        // The fifth item, at index 4, stores the string "5".
        shadowOf(dialog).clickOnItem(4);
        dialog.dismiss(); // what the list posts to the dialog's window
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", Utilities.getPrefs(mContext).getString("pref_gesture_swipe_up", null));
    }

    @Test
    public void favouriteAppListHoldsTheLaunchableApps() {
        // Added before the screen is built, because these entries were checked on a screen built
        // after the app was added.
        LauncherTest.addApp("com.example.mail", "Mail");
        WhatauList favorite = (WhatauList) screen(Gestures.class).findPreference("pref_favorite_app");
        assertTrue(Arrays.asList(favorite.getEntryValues()).contains("com.example.mail"));
        assertTrue(Arrays.asList(favorite.getEntries()).contains("Mail"));
    }
}
