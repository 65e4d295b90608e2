package com.android.launcher3.whatau.settings;

import com.android.launcher3.R;

/**
 * Settings activity for behavior settings.
 */
public class Behavior extends SettingsScreen {
    public Behavior() {
        super(R.xml.behavior_preferences);
    }
}
