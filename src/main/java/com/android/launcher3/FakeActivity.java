package com.android.launcher3;

import android.app.Activity;

/**
 * A HOME activity that is disabled in the manifest. Enabled for a moment, it makes the system
 * show the home chooser.
 */
public class FakeActivity extends Activity {
}
