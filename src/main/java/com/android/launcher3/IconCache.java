package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * App icons, loaded from the package manager once and kept until clear().
 */
public class IconCache {

    private final PackageManager mPackageManager;
    private final HashMap<ComponentName, Drawable> mIcons = new HashMap<>();

    IconCache(Context context) {
        mPackageManager = context.getPackageManager();
    }

    public synchronized Drawable getIcon(ResolveInfo info) {
        ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        Drawable icon = mIcons.get(component);
        if (icon == null) {
            icon = info.loadIcon(mPackageManager);
            mIcons.put(component, icon);
        }
        return icon;
    }

    public synchronized void clear() {
        mIcons.clear();
    }
}
