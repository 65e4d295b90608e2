package com.android.launcher3;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

/**
 * A category of preferences that keeps its own title font.
 */
public class ExpandablePreference extends PreferenceCategory {

    public ExpandablePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
