package com.google.android.apps.nexuslauncher;

import com.android.launcher3.Launcher;

/**
 * The HOME activity.
 */
public class NexusLauncherActivity extends Launcher {
}
