package com.android.launcher3;

import android.content.Context;

/**
 * The one launcher state of the process: the application context and the icon cache.
 */
public class LauncherAppState {

    private static LauncherAppState INSTANCE;

    private final Context mContext;
    private final IconCache mIconCache;

    public static LauncherAppState getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (INSTANCE == null || INSTANCE.mContext != app) {
            INSTANCE = new LauncherAppState(app);
        }
        return INSTANCE;
    }

    public static LauncherAppState getInstanceNoCreate() {
        return INSTANCE;
    }

    private LauncherAppState(Context context) {
        mContext = context;
        mIconCache = new IconCache(context);
    }

    public Context getContext() {
        return mContext;
    }

    public IconCache getIconCache() {
        return mIconCache;
    }
}
