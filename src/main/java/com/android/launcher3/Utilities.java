package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;

/**
 * Shared preference files, SDK checks and the launcher restart.
 */
public final class Utilities {

    public static final boolean ATLEAST_MARSHMALLOW = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean ATLEAST_OREO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    public static final boolean ATLEAST_P = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("com.android.launcher3.prefs", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getUserIconPrefs(Context context) {
        return context.getSharedPreferences("customusericons.prefs", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getUserLabelsPrefs(Context context) {
        return context.getSharedPreferences("customuserlabels.prefs", Context.MODE_PRIVATE);
    }

    public static void putIntValueToPrefs(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static boolean useThemeInSettings(Context context) {
        return getPrefs(context).getBoolean("pref_theme_in_settings", true);
    }

    public static boolean isWorkspaceEditAllowed(Context context) {
        return getPrefs(context).getBoolean("pref_workspace_edit", true);
    }

    /**
     * Ends this process; the system then starts the HOME activity again.
     */
    public static void restartLauncher(Context context) {
        Process.killProcess(Process.myPid());
    }
}
