package com.google.android.apps.nexuslauncher;

import com.android.launcher3.R;
import com.android.launcher3.whatau.settings.SettingsScreen;

/**
 * The launcher settings: one entry for each settings screen.
 */
public class SettingsActivity extends SettingsScreen {
    public SettingsActivity() {
        super(R.xml.settings_preferences);
    }
}
