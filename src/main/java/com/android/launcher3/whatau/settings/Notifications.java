package com.android.launcher3.whatau.settings;

import com.android.launcher3.R;

/**
 * Settings activity for notifications settings.
 */
public class Notifications extends SettingsScreen {
    public Notifications() {
        super(R.xml.notifications_preferences);
    }
}
