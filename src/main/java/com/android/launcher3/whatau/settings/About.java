package com.android.launcher3.whatau.settings;

import com.android.launcher3.R;

/**
 * Settings activity for about settings.
 */
public class About extends SettingsScreen {
    public About() {
        super(R.xml.about_preferences);
    }
}
