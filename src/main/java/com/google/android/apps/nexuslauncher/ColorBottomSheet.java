/*
 * Bottom sheet for picking an item's background colour. populateAndShow fills the inherited sheet,
 * seeds the colour picker from pref_background_color (white if unset), and tints the reset and
 * save button icons with the theme accent. Reset moves the picker back to white. Save closes this
 * sheet and, 800 ms later, opens the edit sheet for the same item.
 */
package com.google.android.apps.nexuslauncher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.android.launcher3.colorpicker.ColorPickerView;
import com.android.launcher3.util.Themes;
import com.android.launcher3.widget.WidgetsBottomSheet;

import com.android.launcher3.R;

public class ColorBottomSheet extends WidgetsBottomSheet {
    /**
     * The field initializer runs after the super constructor, so getContext() already returns the
     * view's context here.
     */
    final Context mContext = getContext();
    private Launcher mLauncher;

    public ColorBottomSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The hosting Launcher is resolved once and later used to inflate the edit sheet into its
        // drag layer.
        this.mLauncher = Launcher.getLauncher(context);
    }

    @Override
    protected void onWidgetsBound() {}

    @Override
    protected void handleClose(boolean animate) {
        super.handleClose(animate);
        ColorPickerView colorPicker = findViewById(R.id.colorPicker);
        // Storing the colour here means it is saved on every close, including one without pressing
        // save, and whatever the picker holds at that moment is kept.
        Utilities.putIntValueToPrefs(mContext, "pref_background_color", colorPicker.getColor());
    }

    @Override
    public void populateAndShow(final ItemInfo itemInfo) {
        super.populateAndShow(itemInfo);
        ((TextView) findViewById(R.id.title)).setText(R.string.background_color);
        // The theme accent colour, used below to tint both button icons.
        int color = Themes.getColorAccent(getContext());
        final Typeface regularFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/GoogleSans-Regular.ttf");
        final Typeface boldFont = Typeface.createFromAsset(getContext().getAssets(),"fonts/GoogleSans-Bold.ttf");
        final Typeface mediumFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/GoogleSans-Medium.ttf");
        ((TextView) findViewById(R.id.title)).setTypeface(regularFont);

        final ColorPickerView colorPicker = findViewById(R.id.colorPicker);

        // The picker starts from the saved colour, or from white when none is stored.
        colorPicker.setColor(Utilities.getPrefs(mContext).getInt("pref_background_color", Color.WHITE));

        Button reset_button = findViewById(R.id.reset_icon_button);
        // mutate() keeps this tint off other users of the same drawable resource.
        Drawable undo_drawable = mContext.getDrawable(R.drawable.ic_undo).mutate();
        undo_drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        reset_button.setCompoundDrawablesWithIntrinsicBounds(null, undo_drawable,null,null);
        reset_button.setTypeface(mediumFont);
        reset_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Reset changes only the picker; the value is stored when the sheet closes.
                    colorPicker.setColor(Color.WHITE);


            }
        });

        Button save = findViewById(R.id.save);
        Drawable save_drawable = mContext.getDrawable(R.drawable.ic_save).mutate();
        save_drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        save.setCompoundDrawablesWithIntrinsicBounds(null, save_drawable,null,null);
        save.setTypeface(mediumFont);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorBottomSheet.this.close(true);
                // A Handler with no looper argument posts to the current thread, which is the UI
                // thread inside a click. The edit sheet is built 800 ms after the close starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // attachToRoot is false, so the drag layer only supplies layout params.
                        // The new sheet gets the same itemInfo this sheet was shown with.
                        EditBottomSheet editBottomSheet = (EditBottomSheet) mLauncher.getLayoutInflater().inflate(R.layout.edit_bottom_sheet, mLauncher.getDragLayer(), false);
                        editBottomSheet.populateAndShow(itemInfo);
                    }
                }, 800);
            }
        });


    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
