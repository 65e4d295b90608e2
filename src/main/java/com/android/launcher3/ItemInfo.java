package com.android.launcher3;

import android.content.ComponentName;

/**
 * The item that a sheet is opened for: its title and the component it starts.
 */
public class ItemInfo {

    public final CharSequence title;
    public final ComponentName targetComponent;

    public ItemInfo(CharSequence title, ComponentName targetComponent) {
        this.title = title;
        this.targetComponent = targetComponent;
    }
}
