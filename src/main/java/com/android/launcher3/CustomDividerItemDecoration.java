package com.android.launcher3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a thin grey line between the rows of a list.
 */
public class CustomDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final float mHeight;

    public CustomDividerItemDecoration(Context context) {
        mPaint.setColor(0x40808080);
        mHeight = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            float bottom = child.getBottom() + child.getTranslationY();
            canvas.drawRect(parent.getPaddingLeft(), bottom - mHeight,
                    parent.getWidth() - parent.getPaddingRight(), bottom, mPaint);
        }
    }
}
