/*
 * Settings activity for widgets. Before the window is created it picks a dark or black settings
 * theme, either from the stored theme id or from the wallpaper. It then shows a header whose logo,
 * title and subtitle animate in, and on a fresh start it places a preference fragment that reads
 * and writes the launcher's own shared preferences file. Its menu offers a restart that first
 * starts the launcher activity and then restarts the launcher.
 */
package com.android.launcher3.whatau.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.android.launcher3.R;
import com.android.launcher3.Utilities;
import com.android.launcher3.dynamicui.WallpaperColorInfo;
import com.android.launcher3.whatau.SettingsThemeEngine;
import com.google.android.apps.nexuslauncher.NexusLauncherActivity;

/**
 * Widget settings screen. It hosts WidgetsFragment, which loads widgets_preferences, under an
 * animated header.
 */
public class Widgets extends Activity {


    /**
     * The application context, assigned after the content view is set and used to load fonts and
     * animations.
     */
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate or the window keeps the manifest theme. With
        // auto theme off, ids 3 and 5 give the dark theme and 4 and 6 give black. Any other id,
        // including the default "1", keeps the default theme.
        if(Utilities.useThemeInSettings(this) && !Utilities.getPrefs(this).getBoolean("pref_autotheme_enabled",false))
        {
            int id = Integer.valueOf(Utilities.getPrefs(this).getString("pref_theme", "1"));

            if(id == 3 || id == 5) {
                setTheme(R.style.SettingsTheme_DebugDark);
            }

            if (id == 4 || id == 6) {
                setTheme(R.style.SettingsTheme_DebugBlack);
            }
        }
        else if(Utilities.useThemeInSettings(this) && Utilities.getPrefs(this).getBoolean("pref_autotheme_enabled",false))
        {
            // With auto theme on, only a dark wallpaper switches to the dark theme; a light
            // wallpaper keeps the default.
            WallpaperColorInfo wallpaperColorInfo = WallpaperColorInfo.getInstance(this);
            if(wallpaperColorInfo.isDark())
                setTheme(R.style.SettingsTheme_DebugDark);
        }

        super.onCreate(savedInstanceState);

        new SettingsThemeEngine(this);

        setContentView(R.layout.settings_activity_widgets);
        mContext = getApplicationContext();

        Typeface externalFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/GoogleSans-Regular.ttf");
        Typeface externalFont2 = Typeface.createFromAsset(mContext.getAssets(), "fonts/GoogleSans-Medium.ttf");
        // The same slide-in Animation object is started on both the logo and the subtitle, so they
        // move in step.
        Animation slide_in = AnimationUtils.loadAnimation(mContext, R.anim.hint_slide_in_fast);
        Animation icon_anim = AnimationUtils.loadAnimation(mContext, R.anim.icon_creation);

        View l = findViewById(R.id.logo_l);
        l.startAnimation(slide_in);

        View l1 = findViewById(R.id.logo);
        l1.startAnimation(icon_anim);

        TextView tv = findViewById(R.id.title);
        TextView tv1 = findViewById(R.id.subtitle);

        tv.setTypeface(externalFont2);
        tv1.setTypeface(externalFont);


        tv1.startAnimation(slide_in);
        // Selecting the text views is what lets the platform scroll marquee text when the layout
        // asks for it.
        tv.setSelected(true);
        tv1.setSelected(true);

        // Only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, and replacing it again would rebuild the screen and drop its state.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().replace(R.id.view, new WidgetsFragment()).commit();

        ActionBar actionBar = getActionBar();
        // Hidden only when the theme provides an action bar at all; getActionBar() can be null.
        if (actionBar != null)
            actionBar.hide();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.debug_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.restart:
                // The launcher activity is started before the restart request is made.
                Intent startMain = new Intent(getBaseContext(), NexusLauncherActivity.class);
                startActivity(startMain);
                Utilities.restartLauncher(getBaseContext());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public static class WidgetsFragment extends PreferenceFragment
            implements  Preference.OnPreferenceChangeListener,
            Preference.OnPreferenceClickListener {

        private Context mContext;
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Set before addPreferencesFromResource so the inflated preferences bind to the
            // launcher's preferences file rather than the default one.
            getPreferenceManager().setSharedPreferencesName("com.android.launcher3.prefs");
            addPreferencesFromResource(R.xml.widgets_preferences);
            mContext = getActivity();

        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // getView() is null when the fragment has no view, so the lookup is guarded.
            View v = getView();
            if (v != null) {
                ListView lv = v.findViewById(android.R.id.list);
                // Removes the divider lines between preference rows.
                lv.setDivider(null);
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
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            switch (preference.getKey())
            {

            }
            return false;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            return false;
        }




    }
}
