package com.android.launcher3.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks a colour by touch: hue runs left to right and saturation top to bottom in the field, and
 * value top to bottom in the strip on the right.
 */
public class ColorPickerView extends View {

    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF,
            0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private final float[] mHsv = {0, 0, 1};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mTouchInStrip;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColor() {
        return Color.HSVToColor(mHsv);
    }

    public void setColor(int color) {
        Color.colorToHSV(color, mHsv);
        invalidate();
    }

    private float fieldWidth() {
        return getWidth() * 0.85f;
    }

    private float stripLeft() {
        return getWidth() * 0.9f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float field = fieldWidth();
        float height = getHeight();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setShader(new LinearGradient(0, 0, field, 0, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, field, height, mPaint);
        mPaint.setShader(new LinearGradient(0, 0, 0, height, 0x00FFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, field, height, mPaint);
        int bright = Color.HSVToColor(new float[]{mHsv[0], mHsv[1], 1});
        mPaint.setShader(new LinearGradient(0, 0, 0, height, bright, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(stripLeft(), 0, getWidth(), height, mPaint);

        mPaint.setShader(null);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(mHsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(mHsv[0] / 360 * field, (1 - mHsv[1]) * height, 12, mPaint);
        canvas.drawRect(stripLeft(), (1 - mHsv[2]) * height - 2, getWidth(), (1 - mHsv[2]) * height + 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTouchInStrip = event.getX() > fieldWidth();
        }
        float y = Math.max(0, Math.min(1, event.getY() / getHeight()));
        if (mTouchInStrip) {
            mHsv[2] = 1 - y;
        } else {
            mHsv[0] = Math.max(0, Math.min(359.9f, event.getX() / fieldWidth() * 360));
            mHsv[1] = 1 - y;
        }
        invalidate();
        return true;
    }
}
