package com.android.launcher3.dynamicui;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.os.Build;

/**
 * What the system wallpaper's colours ask of the theme.
 */
public class WallpaperColorInfo {

    private final Context mContext;

    public static WallpaperColorInfo getInstance(Context context) {
        return new WallpaperColorInfo(context.getApplicationContext());
    }

    private WallpaperColorInfo(Context context) {
        mContext = context;
    }

    /**
     * True when the wallpaper's colours support a dark theme; false when there are none.
     */
    public boolean isDark() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            return false;
        }
        WallpaperColors colors = WallpaperManager.getInstance(mContext).getWallpaperColors(WallpaperManager.FLAG_SYSTEM);
        return colors != null && (colors.getColorHints() & WallpaperColors.HINT_SUPPORTS_DARK_THEME) != 0;
    }
}
