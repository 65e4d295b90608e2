package com.android.launcher3.whatau.settings;

import com.android.launcher3.R;

/**
 * Settings activity for theme settings.
 */
public class Theme extends SettingsScreen {
    public Theme() {
        super(R.xml.theme_preferences);
    }
}
