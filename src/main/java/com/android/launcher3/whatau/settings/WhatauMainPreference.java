/*
 * On Oreo and later, recolours a layered preference icon at construction time from the user's
 * accent settings. When a custom accent is stored and the system accent is off, the dark
 * background and foreground layers take that colour and the light background takes a lightened
 * copy of it. When the system accent is on, the platform's light and dark device-default accents
 * are used instead. If a layer is missing or the icon is not a layer list, the icon read before
 * any change is put back.
 */
package com.android.launcher3.whatau.settings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.preference.Preference;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;

import com.android.launcher3.R;
import com.android.launcher3.Utilities;

public class WhatauMainPreference extends Preference {

    public WhatauMainPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Before Oreo, the icon from the attributes is kept untouched.
        if (!Utilities.ATLEAST_OREO)
            return;

        // Captured before any mutation so that either branch can fall back to it.
        Drawable icon_system= getIcon();

        // Custom accent color
        if (Utilities.getPrefs(context).contains("custom_accent_color") &&
                !Utilities.getPrefs(context).getBoolean("pref_get_system_accent_color",false))
        {
            // Drops the stored alpha byte. Example: 0x80336699 gives the opaque 0xFF336699.
            int tint = Utilities.getPrefs(context).getInt("custom_accent_color", -1) | 0xFF000000;
            try {

                // mutate() keeps the colour filters on this icon rather than on drawable state it
                // may share. An icon that is not a LayerDrawable throws here and lands in the
                // catch.
                LayerDrawable layers = (LayerDrawable) getIcon().mutate();

                Drawable background = layers.findDrawableByLayerId(R.id.background);
                Drawable back_dark = layers.findDrawableByLayerId(R.id.background_dark);
                Drawable foreground = layers.findDrawableByLayerId(R.id.foreground);

                back_dark.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
                // Only the light background gets the lightened tint, so the icon keeps two tones
                // from a single accent.
                background.setColorFilter(lightenColor(tint), PorterDuff.Mode.SRC_IN);

                foreground.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
                setIcon(layers);
            } catch (Exception e) {
                setIcon(icon_system);
                return;
            }


        }

        // Get sys theme
        if (Utilities.getPrefs(context).getBoolean("pref_get_system_accent_color",false))
        {

            try {
                // The framework colours are looked up by name. The light accent goes to the dark
                // background and the foreground, and the dark accent goes to the light background
                // layer.
                int colorAccentLight = ResourcesCompat.getColor(context.getResources(), Resources.getSystem().getIdentifier("accent_device_default_light", "color", "android"), context.getTheme());
                int colorAccentDark = ResourcesCompat.getColor(context.getResources(), Resources.getSystem().getIdentifier("accent_device_default_dark", "color", "android"), context.getTheme());


                LayerDrawable layers = (LayerDrawable) getIcon().mutate();


                Drawable background = layers.findDrawableByLayerId(R.id.background);
                Drawable back_dark = layers.findDrawableByLayerId(R.id.background_dark);
                Drawable foreground = layers.findDrawableByLayerId(R.id.foreground);

                back_dark.setColorFilter(colorAccentLight, PorterDuff.Mode.SRC_IN);
                background.setColorFilter(colorAccentDark, PorterDuff.Mode.SRC_IN);

                foreground.setColorFilter(colorAccentLight, PorterDuff.Mode.SRC_IN);

                setIcon(layers);
            } catch (NullPointerException e) {
                setIcon(icon_system);

            }
        }


    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

    }
    /**
     * Moves each colour channel 70% of the way toward white and keeps alpha unchanged. Results
     * land between about 178 and 255. Example: red 0x33 (51) gives 51*0.3/255+0.7 = 0.76, and
     * 0.76*255 truncates to 193.
     */
    static int lightenColor( int color)
    {
        int alpha= Color.alpha(color);
        int red= Color.red(color);
        int green= Color.green(color);
        int blue= Color.blue(color);

        red = (int) (((float)red * 0.3f / 255.0f + 0.7f)*255.0f);
        green = (int) (((float)green * 0.3f / 255.0f + 0.7f)*255.0f);
        blue = (int) (((float)blue * 0.3f / 255.0f + 0.7f)*255.0f);

        return Color.argb(alpha,red,green,blue);
    }

}
