/*
 * Each subclass passes a preferences xml id to the constructor. onCreate picks a theme, tints the
 * system bars with SettingsThemeEngine and, on first creation, attaches the fragment from
 * createFragment with that id in its arguments. ScreenFragment reads the id back, points its
 * preference manager at the launcher's preferences file and inflates the xml, so values set here
 * are the ones the launcher reads. The action bar's Up arrow acts as Back.
 */
package com.android.launcher3.whatau.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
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
 * A settings screen in the pattern of Search_bar_buttons: the theme that pref_theme picks, the
 * title in Google Sans, and one PreferenceFragment on the launcher's preferences showing the xml
 * that the subclass names.
 */
public class SettingsScreen extends Activity {
    private final int mPreferences;

    public SettingsScreen(int preferences) {
        mPreferences = preferences;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With theming in settings on and auto theme off, pref_theme 3 or 5 gives the dark theme
        // and 4 or 6 the black one. Any other value, including the default "1", keeps the
        // activity's own theme. With auto theme on, a dark wallpaper gives the dark theme.
        if (Utilities.useThemeInSettings(this) && !Utilities.getPrefs(this).getBoolean("pref_autotheme_enabled", false)) {
            int themeInUse = Integer.valueOf(Utilities.getPrefs(this).getString("pref_theme", "1"));

            if (themeInUse == 3 || themeInUse == 5) {
                setTheme(R.style.SettingsTheme_Dark);
            }
            if (themeInUse == 4 || themeInUse == 6) {
                setTheme(R.style.SettingsTheme_Black);
            }
        } else if (Utilities.useThemeInSettings(this) && Utilities.getPrefs(this).getBoolean("pref_autotheme_enabled", false)) {
            if (WallpaperColorInfo.getInstance(this).isDark()) {
                setTheme(R.style.SettingsTheme_Dark);
            }
        }

        // Must come after setTheme, because SettingsThemeEngine reads colorBackground from the
        // theme now in effect. setTheme in turn must come before super.onCreate for the window to
        // use it.
        new SettingsThemeEngine(this);

        super.onCreate(savedInstanceState);

        // On recreation the FragmentManager restores the earlier fragment along with its
        // arguments, so adding one again would stack a second copy.
        if (savedInstanceState == null) {
            PreferenceFragment fragment = createFragment();
            Bundle args = new Bundle();
            args.putInt(ScreenFragment.PREFERENCES, mPreferences);
            fragment.setArguments(args);
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/GoogleSans-Medium.ttf");
            SpannableString txt = new SpannableString(getTitle());
            // The span covers the whole title, from 0 to its length, so every character is drawn
            // in the Google Sans face loaded from assets.
            txt.setSpan(new CustomTypefaceSpan("", face), 0, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(txt);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The fragment of this screen; a screen that fills its preferences in code returns its own.
     */
    protected PreferenceFragment createFragment() {
        return new ScreenFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class ScreenFragment extends PreferenceFragment {
        static final String PREFERENCES = "preferences";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Setting the name before addPreferencesFromResource makes the inflated preferences
            // read and write com.android.launcher3.prefs rather than the default preferences file.
            getPreferenceManager().setSharedPreferencesName("com.android.launcher3.prefs");
            addPreferencesFromResource(getArguments().getInt(PREFERENCES));
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            View mainView = getView();
            // getView can be null when the fragment has no view; otherwise the divider of the
            // preference ListView is cleared.
            if (mainView != null) {
                ListView list = mainView.findViewById(android.R.id.list);
                list.setDivider(null);
            }
        }
    }
}
