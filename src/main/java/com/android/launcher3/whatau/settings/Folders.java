package com.android.launcher3.whatau.settings;

import com.android.launcher3.R;

/**
 * Settings activity for folders settings.
 */
public class Folders extends SettingsScreen {
    public Folders() {
        super(R.xml.folders_preferences);
    }
}
