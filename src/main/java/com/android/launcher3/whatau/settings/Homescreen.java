package com.android.launcher3.whatau.settings;

import com.android.launcher3.R;

/**
 * Settings activity for homescreen settings.
 */
public class Homescreen extends SettingsScreen {
    public Homescreen() {
        super(R.xml.homescreen_preferences);
    }
}
