package com.android.launcher3.whatau.settings;

import com.android.launcher3.R;

/**
 * Settings activity for drawer settings.
 */
public class Drawer extends SettingsScreen {
    public Drawer() {
        super(R.xml.drawer_preferences);
    }
}
