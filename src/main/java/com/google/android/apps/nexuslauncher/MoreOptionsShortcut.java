/*
 * Adds a long-press popup shortcut with the "more" icon and label. Tapping it closes every open
 * floating view and shows a more-options bottom sheet for the pressed item. When workspace editing
 * is not allowed, no click action is offered.
 */
package com.google.android.apps.nexuslauncher;

import android.view.View;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.android.launcher3.popup.SystemShortcut;

import com.android.launcher3.R;

public class MoreOptionsShortcut extends SystemShortcut {
    public MoreOptionsShortcut() {
        super(R.drawable.ic_more, R.string.more);
    }

    @Override
    public View.OnClickListener getOnClickListener(final Launcher launcher, final ItemInfo itemInfo) {
        // The check runs once, when the popup asks for a listener, so a later change to the edit
        // setting does not affect a listener already handed out.
        if (!Utilities.isWorkspaceEditAllowed(launcher.getApplicationContext())) {
            return null;
        }

        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Floating views, including the popup that holds this shortcut, are closed before
                // the sheet is inflated, so the two never show together.
                AbstractFloatingView.closeAllOpenViews(launcher);
                // The drag layer only supplies layout parameters here (attachToRoot is false);
                // populateAndShow is what shows the sheet.
                MoreOptionsBottomSheet root = (MoreOptionsBottomSheet) launcher.getLayoutInflater().inflate(R.layout.more_options_bottom_sheet, launcher.getDragLayer(), false);
                root.populateAndShow(itemInfo);
            }
        };
    }
}
