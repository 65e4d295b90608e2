package com.android.launcher3.util;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Values of the current theme.
 */
public class Themes {

    public static int getColorAccent(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }
}
