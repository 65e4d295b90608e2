/*
 * Builds the debug settings screen and carries out the launcher maintenance actions it offers.
 * Debug picks a dark or black theme from stored preferences or from wallpaper darkness, animates
 * its header, and hosts DebugFragment, whose preferences live in the "com.android.launcher3.prefs"
 * file. The fragment routes preference clicks by key to actions: resetting launcher data,
 * restarting, opening battery optimization settings, asking the user to choose a home app, and
 * regenerating icons. Most of these actions end by starting NexusLauncherActivity and calling
 * Utilities.restartLauncher. The locked-app set is copied into a static field in the fragment's
 * onCreate, and cleanAll writes it back after clearing preferences, so cleanAll depends on
 * onCreate having run first.
 */
package com.android.launcher3.whatau.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.android.launcher3.FakeActivity;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.R;
import com.android.launcher3.Utilities;
import com.android.launcher3.dynamicui.WallpaperColorInfo;
import com.android.launcher3.whatau.SettingsThemeEngine;
import com.google.android.apps.nexuslauncher.NexusLauncherActivity;

import java.io.File;
import java.util.Map;
import java.util.Set;

/**
 * Settings activity for debug settings.
 */
public class Debug extends Activity {
    /**
     * Application context, assigned in onCreate right after setContentView and then used to load
     * the header fonts and animations.
     */
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The manual theme applies only when settings theming is on and auto theme is off. The
        // "pref_theme" string is parsed with Integer.valueOf, so a non-numeric value throws
        // NumberFormatException. For example "3" or "5" gives the dark style and "4" or "6" the
        // black style, while the default "1" keeps the manifest theme.
        if (Utilities.useThemeInSettings(this) && !Utilities.getPrefs(this).getBoolean("pref_autotheme_enabled", false)) {
            int themeInUse = Integer.valueOf(Utilities.getPrefs(this).getString("pref_theme", "1"));

            if (themeInUse == 3 || themeInUse == 5) {
                setTheme(R.style.SettingsTheme_DebugDark);
            }
            if (themeInUse == 4 || themeInUse == 6) {
                setTheme(R.style.SettingsTheme_DebugBlack);
            }
        } else if (Utilities.useThemeInSettings(this) && Utilities.getPrefs(this).getBoolean("pref_autotheme_enabled", false)) {
            if (WallpaperColorInfo.getInstance(this).isDark()) {
                setTheme(R.style.SettingsTheme_DebugDark);
            }
        }

        // setTheme runs before super.onCreate and setContentView so the inflated layout uses the
        // chosen style.
        super.onCreate(savedInstanceState);

        // Constructed only for what its constructor does to this activity; the instance is not
        // kept.
        new SettingsThemeEngine(this);

        setContentView(R.layout.settings_activity_debug);
        mContext = getApplicationContext();

        Typeface typeface_regular = Typeface.createFromAsset(mContext.getAssets(), "fonts/GoogleSans-Regular.ttf");
        Typeface typeface_medium = Typeface.createFromAsset(mContext.getAssets(), "fonts/GoogleSans-Medium.ttf");
        // One slide_in instance drives both logo_l and the subtitle, so the two slide in together.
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

        // The fragment is added only on first creation; after recreation the FragmentManager
        // restores it, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.view, new DebugFragment()).commit();
        }

        // The custom header in the layout takes the place of the action bar.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Shows an indeterminate, non-cancelable progress dialog, then waits 1000 ms on the calling
     * thread's looper before closing it. After that it clears the icon cache, starts
     * NexusLauncherActivity and restarts the launcher. The Handler binds to the thread that calls
     * this method, which here is the UI thread of the click handlers.
     */
    private static void generateNewIcons(Context context) {
        final ProgressDialog progressDialog = ProgressDialog.show(context, null, context.getString(R.string.state_loading), true, false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.cancel();
                LauncherAppState.getInstance(context).getIconCache().clear();
                Intent intent = new Intent(context, NexusLauncherActivity.class);
                context.startActivity(intent);
                Utilities.restartLauncher(context);
            }

        }, 1000);
    }

    /**
     * Resolves shared_prefs as a sibling of the files directory and deletes the custom icon and
     * custom label preference files when they exist. It does nothing if neither file exists.
     */
    public static void cleanUserIcons(Context context) {
        File sharedPreferencesDirectory = new File(context.getFilesDir(), "../shared_prefs/");
        File customIcons = new File(sharedPreferencesDirectory, "customusericons.prefs.xml");
        File customLabels = new File(sharedPreferencesDirectory, "customuserlabels.prefs.xml");

        if (customIcons.exists()) {
            customIcons.delete();
        }
        if (customLabels.exists()) {
            customLabels.delete();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Adds the debug menu entries, including the restart item handled below.
        inflater.inflate(R.menu.debug_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // Brings the launcher activity up first, then restarts the launcher process.
            case R.id.restart:
                Intent launcherIntent = new Intent(getBaseContext(), NexusLauncherActivity.class);
                startActivity(launcherIntent);
                Utilities.restartLauncher(getBaseContext());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Preference screen for the debug actions; every actionable preference routes its clicks
     * through onPreferenceClick.
     */
    public static class DebugFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
        private Context mContext;
        private Preference mDefaultPref;
        /**
         * Static snapshot of the "locked-app-set" preference taken in onCreate and shared by all
         * instances, because the static cleanAll needs it. It is null when no set is stored.
         */
        private static Set<String> mLockedApps;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must run before addPreferencesFromResource so the inflated preferences read and
            // write this file rather than the default one.
            getPreferenceManager().setSharedPreferencesName("com.android.launcher3.prefs");
            addPreferencesFromResource(R.xml.debug_preferences);

            mContext = getActivity();

            // The settings action used for this preference exists only from API 23, so below
            // Marshmallow the preference is removed after its listener is attached.
            getPreferenceScreen().findPreference("pref_battery_optimizations").setOnPreferenceClickListener(this);
            if (!Utilities.ATLEAST_MARSHMALLOW) {
                getPreferenceScreen().removePreference(findPreference("pref_battery_optimizations"));
            }

            mDefaultPref = getPreferenceScreen().findPreference("pref_default_launcher");
            findPreference("pref_generate_new_icons").setOnPreferenceClickListener(this);
            findPreference("pref_reboot").setOnPreferenceClickListener(this);
            findPreference("pref_reset_all").setOnPreferenceClickListener(this);
            mDefaultPref.setOnPreferenceClickListener(this);
            // Shows the current default home app's label. A null result (no default chosen, or
            // lookup failed) leaves the summary defined in XML.
            String label = defaultLauncher(mContext, false);
            if (label != null) {
                mDefaultPref.setSummary(label);
            }
            // Taken before any reset so cleanAll can put the locked apps back after wiping
            // preferences.
            mLockedApps = Utilities.getPrefs(mContext).getStringSet("locked-app-set", null);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            View mainView = getView();
            if (mainView != null) {
                ListView list = mainView.findViewById(android.R.id.list);
                list.setDivider(null);
            }
        }

        /**
         * Resolves the HOME intent with MATCH_DEFAULT_ONLY. When no default is set, the match is
         * the system chooser in package "android", so null is returned. Otherwise it returns the
         * package name if returnPackage is true, or the application label if it is false. A
         * package that cannot be found returns null after printing the stack trace.
         */
        public static String defaultLauncher(Context context, boolean returnPackage) {
            PackageManager manager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo resolveInfo = manager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            String packageName = resolveInfo.activityInfo.packageName;
            if (packageName == null || packageName.equals("android"))
                return null;
            try {
                ApplicationInfo applicationInfo = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                String label = (String) manager.getApplicationLabel(applicationInfo);
                return returnPackage ? packageName : label;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Enables FakeActivity only around the startActivity call that fires a HOME intent, then
         * disables it again. DONT_KILL_APP keeps this process alive through both component
         * changes. FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
         */
        public static void defaultLauncher(Context context) {
            PackageManager pm = context.getPackageManager();
            ComponentName componentName = new ComponentName(context, FakeActivity.class);
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

            Intent selector = new Intent(Intent.ACTION_MAIN);
            selector.addCategory(Intent.CATEGORY_HOME);
            selector.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(selector);
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }

        /**
         * Deletes the custom icon and label files, the launcher preference file, the default
         * preference file and launcher.db. It restarts only if at least one of the last three
         * existed; the icon and label files alone do not count. For example, if only launcher.db
         * existed, the flag becomes true and the restart path runs.
         */
        public static void cleanAll(Context context) {
            cleanUserIcons(context);
            File path = new File(context.getFilesDir(), "../shared_prefs/");
            File launcherPrefs = new File(path, "com.android.launcher3.prefs.xml");
            File mainPrefs = new File(path, context.getPackageName() + "_preferences.xml");
            // getDatabasePath resolves the name inside this app's databases directory; the file is
            // deleted directly, not through SQLite.
            File launcherDb = new ContextWrapper(context).getDatabasePath("launcher.db");
            boolean hasLauncherPrefs = false;

            if (launcherPrefs.exists()) {
                launcherPrefs.delete();
                hasLauncherPrefs = true;
            }
            if (mainPrefs.exists()) {
                mainPrefs.delete();
                hasLauncherPrefs = true;
            }
            if (launcherDb.exists()) {
                launcherDb.delete();
                hasLauncherPrefs = true;
            }

            if (hasLauncherPrefs) {
                // The editor applies clear() before the put, so only the locked-app set survives.
                // A null set is the same as removing the key. commit() is synchronous, and if it
                // reports failure the method returns without restarting.
                if (!Utilities.getPrefs(context).edit().clear().putStringSet("locked-app-set", mLockedApps).commit())
                    return;
                // Order: start the launcher activity, clear the icon cache, then restart the
                // launcher process.
                Intent launcherIntent = new Intent(context, NexusLauncherActivity.class);
                context.startActivity(launcherIntent);
                LauncherAppState.getInstance(context).getIconCache().clear();
                Utilities.restartLauncher(context);
            }
        }

        public static void cleanUserIcons(Context context) {
            File sharedPreferencesDirectory = new File(context.getFilesDir(), "../shared_prefs/");
            File customIcons = new File(sharedPreferencesDirectory, "customusericons.prefs.xml");
            File customLabels = new File(sharedPreferencesDirectory, "customuserlabels.prefs.xml");

            if (customIcons.exists()) {
                customIcons.delete();
            }
            if (customLabels.exists()) {
                customLabels.delete();
            }
        }

        @Override
        public void onResume() {
            // Refreshes the summary when returning, for instance from the home chooser, so a newly
            // chosen default shows up. A null result keeps whatever summary was there, such as
            // "not set".
            String label = defaultLauncher(mContext, false);
            if (label != null) {
                mDefaultPref.setSummary(label);
            }
            super.onResume();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public boolean onPreferenceChange(final Preference preference, Object newValue) {
            // Returning false would reject any change; the shown code registers no change listener
            // for this fragment.
            return false;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Dispatches on the preference key; each handled key returns true to consume the
            // click.
            if ("pref_reset_all".equals(preference.getKey())) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                alertDialogBuilder.setTitle(R.string.attention);
                alertDialogBuilder.setMessage(R.string.clean_all_settings);
                alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // cleanAll calls cleanUserIcons again, so the icon and label files are
                        // gone before its own checks run.
                        cleanUserIcons(mContext);
                        cleanAll(mContext);
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                return true;

            } else if ("pref_reboot".equals(preference.getKey())) {
                startActivity(new Intent(mContext, NexusLauncherActivity.class));
                Utilities.restartLauncher(mContext);
                return true;
            } else if ("pref_battery_optimizations".equals(preference.getKey())) {
                // The preference is already removed below Marshmallow; this check keeps the API 23
                // settings action guarded anyway.
                if (Utilities.ATLEAST_MARSHMALLOW) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                    startActivity(intent);
                }
                return true;
            } else if ("pref_default_launcher".equals(preference.getKey())) {
                // Shows "not set" at once; onResume swaps in the new label once a default exists
                // again.
                mDefaultPref.setSummary(R.string.not_set);
                defaultLauncher(mContext);
                return true;
            } else if ("pref_generate_new_icons".equals(preference.getKey())) {
                // If there are no custom icons or labels, icons regenerate right away. Otherwise a
                // dialog asks: Yes deletes the custom icon and label files and then regenerates,
                // while Cancel regenerates and keeps them. Dismissing the dialog with back does
                // neither.
                SharedPreferences usiPref = Utilities.getUserIconPrefs(mContext);
                SharedPreferences ulpPref = Utilities.getUserLabelsPrefs(mContext);
                Map usiAllPref = usiPref.getAll();
                Map ulpAllPref = ulpPref.getAll();
                if (usiAllPref.isEmpty() && ulpAllPref.isEmpty()) {
                    generateNewIcons(mContext);
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                    alertDialogBuilder.setTitle(R.string.attention);
                    alertDialogBuilder.setMessage(R.string.clean_user_icons);
                    alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            cleanUserIcons(mContext);
                            generateNewIcons(mContext);
                            dialog.dismiss();
                        }
                    });
                    alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            generateNewIcons(mContext);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }

                return true;
            }
            // Unhandled keys return false so the framework's default click handling proceeds.
            return false;
        }
    }

}
