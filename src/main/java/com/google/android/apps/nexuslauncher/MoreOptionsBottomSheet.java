/*
 * Shows the item's title and an Edit button. On Edit, the sheet closes itself and inflates the
 * edit layout against the launcher's drag layer without attaching it; populateAndShow then binds
 * that sheet to the same item and attaches it.
 */
package com.google.android.apps.nexuslauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.android.launcher3.widget.WidgetsBottomSheet;

/**
 * The item's title and an Edit button that opens EditBottomSheet for it.
 */
public class MoreOptionsBottomSheet extends WidgetsBottomSheet {

    public MoreOptionsBottomSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreOptionsBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onWidgetsBound() {
        ((TextView) findViewById(R.id.more_options_title)).setText(mItemInfo.title);
        findViewById(R.id.more_options_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This sheet starts its animated close before the edit sheet is created, and hands
                // its own mItemInfo on to it.
                close(true);
                Launcher launcher = Launcher.getLauncher(getContext());
                EditBottomSheet editBottomSheet = (EditBottomSheet) launcher.getLayoutInflater().inflate(R.layout.edit_bottom_sheet, launcher.getDragLayer(), false);
                editBottomSheet.populateAndShow(mItemInfo);
            }
        });
    }
}
