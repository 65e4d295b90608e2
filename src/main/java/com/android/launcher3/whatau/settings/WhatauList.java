/*
 * A list preference that restyles its dialog just before showing it. The dialog title and the
 * negative button text are each rewrapped in a span that draws them in a medium-weight typeface
 * loaded from the app's font assets, and then the platform builds the dialog from those texts.
 */
package com.android.launcher3.whatau.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.ListPreference;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;

import com.android.launcher3.CustomTypefaceSpan;

public class WhatauList extends ListPreference {
    private int index;

    public WhatauList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WhatauList(Context context) {
        super(context);
    }


    @Override
    protected void showDialog(Bundle state) {

        CharSequence title=getDialogTitle();
        Context context =getContext();
        // A null title or button text is left unchanged. The span runs from 0 to the string's
        // length, so every character gets the typeface.
        if(title != null)
        {
            SpannableString s=new SpannableString(title);
            Typeface externalFont = Typeface.createFromAsset(context.getAssets(), "fonts/GoogleSans-Medium.ttf");
            s.setSpan(new CustomTypefaceSpan("", externalFont), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setDialogTitle(s);
        }
        CharSequence title2=getNegativeButtonText();
        if(title2 != null)
        {
            SpannableString s=new SpannableString(title2);
            Typeface externalFont = Typeface.createFromAsset(context.getAssets(), "fonts/GoogleSans-Medium.ttf");
            s.setSpan(new CustomTypefaceSpan("", externalFont), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setNegativeButtonText(s);
        }
        // Called last so the dialog is built from the span-wrapped texts set above.
        super.showDialog(state);
    }


}
