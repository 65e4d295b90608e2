package com.google.android.apps.nexuslauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.android.launcher3.R;
import com.android.launcher3.Utilities;
import com.android.launcher3.widget.WidgetsBottomSheet;

/**
 * Edits the item's label; the saved label is stored under the item's component, where the app
 * drawer reads it.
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
        final EditText label = (EditText) findViewById(R.id.edit_label);
        label.setText(mItemInfo.title);
        findViewById(R.id.edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.getUserLablesPrefs(getContext()).edit()
                        .putString(mItemInfo.targetComponent.flattenToString(), label.getText().toString())
                        .apply();
                close(true);
            }
        });
    }
}
