package com.android.launcher3.whatau.settings;

import com.android.launcher3.R;

/**
 * Settings activity for backup settings.
 */
public class Backup extends SettingsScreen {
    public Backup() {
        super(R.xml.backup_preferences);
    }
}
