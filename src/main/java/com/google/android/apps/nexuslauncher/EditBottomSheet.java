/*
 * onWidgetsBound puts the item's current title in the edit field and wires the save button. On
 * save, the text is written to the user-label preferences under the flattened target component, or
 * that key is removed when the text is blank; the sheet then closes.
 */
package com.google.android.apps.nexuslauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.android.launcher3.R;
import com.android.launcher3.Utilities;
import com.android.launcher3.widget.WidgetsBottomSheet;

/**
 * Edits the item's label; the saved label is stored under the item's component, where the app
 * drawer reads it. Saving an empty label brings back the app's own.
 */
public class EditBottomSheet extends WidgetsBottomSheet {

    public EditBottomSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onWidgetsBound() {
        final EditText label = findViewById(R.id.edit_label);
        label.setText(mItemInfo.title);
        findViewById(R.id.edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires the item to have a target component. The key has the package/class form
                // of ComponentName.flattenToString.
                String key = mItemInfo.targetComponent.flattenToString();
                String text = label.getText().toString();
                SharedPreferences.Editor editor = Utilities.getUserLabelsPrefs(getContext()).edit();
                // Blank means empty after trimming, so "  " removes the key just as "" does. Any
                // other text is stored as typed, without trimming.
                if (text.trim().isEmpty()) {
                    editor.remove(key);
                } else {
                    editor.putString(key, text);
                }
                editor.apply();
                close(true);
            }
        });
    }
}
