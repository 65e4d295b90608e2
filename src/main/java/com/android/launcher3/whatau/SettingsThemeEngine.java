package com.android.launcher3.whatau;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.Window;

import com.android.launcher3.Utilities;

/**
 * Colours the status and navigation bars with the background of the theme that the activity has
 * just set; a light background gets light bars with dark icons.
 */
public class SettingsThemeEngine {

    public SettingsThemeEngine(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        int background = a.getColor(0, Color.WHITE);
        a.recycle();

        Window window = activity.getWindow();
        window.setStatusBarColor(background);
        window.setNavigationBarColor(background);
        if (ColorUtils.calculateLuminance(background) > 0.5) {
            int flags = 0;
            if (Utilities.ATLEAST_MARSHMALLOW) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            if (Utilities.ATLEAST_OREO) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
        }
    }
}
