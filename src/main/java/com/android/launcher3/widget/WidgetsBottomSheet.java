/*
 * populateAndShow stores the item in mItemInfo and lets the subclass bind its views through
 * onWidgetsBound. It then adds the sheet to the drag layer at full width with bottom gravity and
 * marks it open; handleClose removes it again. The Launcher found from the context at construction
 * owns the drag layer for both steps.
 */
package com.android.launcher3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;

/**
 * A sheet at the bottom of the launcher's drag layer for one item. Each subclass binds its own
 * content in onWidgetsBound.
 */
public abstract class WidgetsBottomSheet extends AbstractFloatingView {

    private final Launcher mLauncher;
    protected ItemInfo mItemInfo;

    public WidgetsBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLauncher = Launcher.getLauncher(context);
    }

    public void populateAndShow(ItemInfo itemInfo) {
        mItemInfo = itemInfo;
        // Binding runs before addView, so the sheet is attached with its content already set.
        onWidgetsBound();
        mLauncher.getDragLayer().addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mIsOpen = true;
    }

    protected abstract void onWidgetsBound();

    @Override
    protected void handleClose(boolean animate) {
        mLauncher.getDragLayer().removeView(this);
    }
}
