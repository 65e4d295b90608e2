/*
 * Provides the shortcuts settings screen: an activity that chooses a shortcuts settings theme from
 * stored preferences or wallpaper darkness and shows an animated header in place of the action
 * bar. It hosts ShortcutsSettingsFragment, which inflates its preferences into the
 * "com.android.launcher3.prefs" file. After inflation the fragment walks the preference tree and
 * gives group titles the medium font. Both of its listener methods return false, so the
 * preferences behave as their XML defines.
 */
package com.android.launcher3.whatau.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.android.launcher3.CustomTypefaceSpan;
import com.android.launcher3.ExpandablePreference;
import com.android.launcher3.R;
import com.android.launcher3.Utilities;
import com.android.launcher3.dynamicui.WallpaperColorInfo;
import com.android.launcher3.whatau.SettingsThemeEngine;

/**
 * Settings activity for Shortcuts settings.
 */
public class Shortcuts extends Activity {
    /**
     * Application context, set in onCreate and used to load the header fonts and animations.
     */
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // "3" or "5" gives the dark shortcuts style and "4" or "6" the black one; any other stored
        // value keeps the manifest theme.
        if (Utilities.useThemeInSettings(this) && !Utilities.getPrefs(this).getBoolean("pref_autotheme_enabled", false)) {
            int themeInUse = Integer.valueOf(Utilities.getPrefs(this).getString("pref_theme", "1"));

            if (themeInUse == 3 || themeInUse == 5) {
                setTheme(R.style.SettingsTheme_ShortcutsDark);
            }
            if (themeInUse == 4 || themeInUse == 6) {
                setTheme(R.style.SettingsTheme_ShortcutsBlack);
            }
        } else if (Utilities.useThemeInSettings(this) && Utilities.getPrefs(this).getBoolean("pref_autotheme_enabled", false)) {
            if (WallpaperColorInfo.getInstance(this).isDark()) {
                setTheme(R.style.SettingsTheme_ShortcutsDark);
            }
        }

        new SettingsThemeEngine(this);

        setContentView(R.layout.settings_activity_shortcuts);
        mContext = getApplicationContext();

        Typeface typeface_regular = Typeface.createFromAsset(mContext.getAssets(), "fonts/GoogleSans-Regular.ttf");
        Typeface typeface_medium = Typeface.createFromAsset(mContext.getAssets(), "fonts/GoogleSans-Medium.ttf");
        // One slide_in instance animates both logo_l and the subtitle, so they move in step.
        Animation slide_in = AnimationUtils.loadAnimation(mContext, R.anim.hint_slide_in_fast);
        Animation icon_pop = AnimationUtils.loadAnimation(mContext, R.anim.icon_creation);
        findViewById(R.id.logo_l).startAnimation(slide_in);
        findViewById(R.id.logo).startAnimation(icon_pop);

        TextView title = findViewById(R.id.title);
        TextView subtitle = findViewById(R.id.subtitle);

        title.setTypeface(typeface_medium);
        subtitle.setTypeface(typeface_regular);

        subtitle.startAnimation(slide_in);

        title.setSelected(true);
        subtitle.setSelected(true);

        super.onCreate(savedInstanceState);

        // The fragment is added only on first creation, which avoids a duplicate after the
        // FragmentManager restores it.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.view, new ShortcutsSettingsFragment()).commit();
        }

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public static class ShortcutsSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getPreferenceManager().setSharedPreferencesName("com.android.launcher3.prefs");
            addPreferencesFromResource(R.xml.shortcuts_preferences);

            // Runs after inflation so every group, from the screen down to nested categories,
            // already exists when titles are restyled.
            setGroupsFont(getPreferenceScreen(), getActivity());
        }

        /**
         * Depth-first walk: a group's children are handled before the group's own title is wrapped
         * in a medium-font span. Non-group preferences are left as they are, and an
         * ExpandablePreference is skipped together with its whole subtree. For example, a screen
         * holding two categories restyles both category titles first, then the screen title. A
         * Typeface is loaded for each titled group.
         */
        private static void setGroupsFont(Preference pref, Context context) {
            if (pref instanceof PreferenceGroup) {
                PreferenceGroup pGrp = (PreferenceGroup) pref;
                if(pGrp instanceof ExpandablePreference) return;

                for (int i = 0; i < pGrp.getPreferenceCount(); i++) {
                    setGroupsFont(pGrp.getPreference(i), context);
                }
                // Groups without a title are skipped, so no empty span is created.
                String title = pGrp.getTitle() == null ? null : pGrp.getTitle().toString();
                if (title != null) {
                    Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/GoogleSans-Medium.ttf");
                    SpannableString txt = new SpannableString(title);
                    txt.setSpan(new CustomTypefaceSpan("", face), 0, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    pGrp.setTitle(txt);
                }
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            View mainView = getView();
            if (mainView != null) {
                ListView list = mainView.findViewById(android.R.id.list);
                // Setting the divider to null removes the separator lines between rows.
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
            // Returning false would reject a change; the shown code registers no change listener.
            return false;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            return false;
        }
    }

}
