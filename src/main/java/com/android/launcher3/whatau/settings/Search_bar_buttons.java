/*
 * Provides the search bar buttons settings screen: an activity that chooses a drawer settings
 * theme by the same preference and wallpaper rules as the other settings screens, and hosts
 * ButtonsSettingsFragment. The fragment inflates its preferences into the
 * "com.android.launcher3.prefs" file and removes list dividers; both of its listener methods
 * return false. The action bar title uses the medium font and shows an up arrow, which is handled
 * as back.
 */
package com.android.launcher3.whatau.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.android.launcher3.CustomTypefaceSpan;
import com.android.launcher3.R;
import com.android.launcher3.Utilities;
import com.android.launcher3.dynamicui.WallpaperColorInfo;
import com.android.launcher3.whatau.SettingsThemeEngine;

/**
 * Settings activity for search bar button settings.
 */
public class Search_bar_buttons extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Utilities.useThemeInSettings(this) && !Utilities.getPrefs(this).getBoolean("pref_autotheme_enabled", false)) {
            // Stored theme "3" or "5" selects the dark drawer style and "4" or "6" the black one;
            // other values, including the default "1", keep the manifest theme.
            int themeInUse = Integer.valueOf(Utilities.getPrefs(this).getString("pref_theme", "1"));

            if (themeInUse == 3 || themeInUse == 5) {
                setTheme(R.style.SettingsTheme_DrawerDark);
            }
            if (themeInUse == 4 || themeInUse == 6) {
                setTheme(R.style.SettingsTheme_DrawerBlack);
            }
        } else if (Utilities.useThemeInSettings(this) && Utilities.getPrefs(this).getBoolean("pref_autotheme_enabled", false)) {
            // Auto theme only ever chooses the dark style, and only when the wallpaper reads as
            // dark.
            if (WallpaperColorInfo.getInstance(this).isDark()) {
                setTheme(R.style.SettingsTheme_DrawerDark);
            }
        }

        new SettingsThemeEngine(this);

        super.onCreate(savedInstanceState);

        // The fragment is added only on first creation; on recreation the FragmentManager restores
        // it.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new ButtonsSettingsFragment()).commit();
        }

        ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/GoogleSans-Medium.ttf");
            // The span covers the whole title, from 0 to its length, so every character uses the
            // medium font.
            SpannableString txt = new SpannableString(getTitle());
            txt.setSpan(new CustomTypefaceSpan("", face), 0, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(txt);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate arrives as android.R.id.home and acts like back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public static class ButtonsSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before addPreferencesFromResource so the preferences bind to this file.
            getPreferenceManager().setSharedPreferencesName("com.android.launcher3.prefs");
            addPreferencesFromResource(R.xml.search_bar_buttons_preferences);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            View mainView = getView();
            if (mainView != null) {
                // Setting the divider to null removes the separator lines between preference rows.
                ListView list = mainView.findViewById(android.R.id.list);
                list.setDivider(null);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public boolean onPreferenceChange(final Preference preference, Object newValue) {
            return false;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Returning false leaves click handling to each preference's own intent or behavior.
            return false;
        }
    }

}
