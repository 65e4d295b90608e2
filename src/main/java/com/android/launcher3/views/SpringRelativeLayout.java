package com.android.launcher3.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.EdgeEffect;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout whose spring views follow an over-scroll pull at a list's edge and spring
 * back when it is released, in place of the edge glow.
 */
public class SpringRelativeLayout extends RelativeLayout {

    private static final float DAMPING = 0.3f;

    private final List<Integer> mSpringViews = new ArrayList<>();
    private float mShift;

    public SpringRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSpringView(int id) {
        mSpringViews.add(id);
    }

    private void setShift(float shift) {
        mShift = shift;
        for (int id : mSpringViews) {
            findViewById(id).setTranslationY(shift);
        }
    }

    private void springBack() {
        ValueAnimator animator = ValueAnimator.ofFloat(mShift, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setShift((float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public RecyclerView.EdgeEffectFactory createEdgeEffectFactory() {
        return new RecyclerView.EdgeEffectFactory() {
            @Override
            protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
                if (direction == DIRECTION_TOP) {
                    return new SpringEdgeEffect(1);
                }
                if (direction == DIRECTION_BOTTOM) {
                    return new SpringEdgeEffect(-1);
                }
                return super.createEdgeEffect(view, direction);
            }
        };
    }

    /**
     * Moves the spring views down for a pull at the top edge (sign 1), up at the bottom (-1).
     */
    private class SpringEdgeEffect extends EdgeEffect {
        private final int mSign;
        private float mPull;

        SpringEdgeEffect(int sign) {
            super(getContext());
            mSign = sign;
        }

        @Override
        public void onPull(float deltaDistance) {
            onPull(deltaDistance, 0.5f);
        }

        @Override
        public void onPull(float deltaDistance, float displacement) {
            mPull += deltaDistance;
            setShift(mSign * mPull * getHeight() * DAMPING);
        }

        @Override
        public void onRelease() {
            mPull = 0;
            springBack();
        }

        @Override
        public boolean draw(Canvas canvas) {
            return false;
        }
    }
}
