package com.android.launcher3;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that lets the lock gesture lock the screen (force-lock only).
 */
public class LeanDeviceAdmin extends DeviceAdminReceiver {
}
