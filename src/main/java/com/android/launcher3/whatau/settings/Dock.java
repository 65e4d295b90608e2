package com.android.launcher3.whatau.settings;

import com.android.launcher3.R;

/**
 * Settings activity for dock settings.
 */
public class Dock extends SettingsScreen {
    public Dock() {
        super(R.xml.dock_preferences);
    }
}
