/*
 * Presents a dialog of four radio-button choices for the lock method and stores the choice as a
 * persisted int, where 0 means nothing has been chosen yet. The choice lives in mPlace.
 * updateChecks uses it to set the radio buttons and the explanatory text, and it persists the
 * value on every click. updateSummary maps the same number to the preference summary. A new dialog
 * view is inflated each time the dialog opens. The fourth row is hidden when Utilities.ATLEAST_P
 * is false.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.TextView;

public class LockMethodPreference extends DialogPreference {

    /**
     * These buttons are kept exclusive by updateChecks, which clears all four and then checks only
     * the one matching mPlace.
     */
    private RadioButton mCheck1;
    private RadioButton mCheck2;
    private RadioButton mCheck3;
    private RadioButton mCheck4;

    private TextView mText;
    /**
     * Holds 0 when nothing is persisted, otherwise 1 to 4. Any other value leaves every button
     * unchecked and the summary at the not-set text.
     */
    private int mPlace;

    private Animation anim;

    public LockMethodPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        View dialogView = ((LayoutInflater)getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lock_method, null);

        mCheck1 = dialogView.findViewById(R.id.method1);
        mCheck2 = dialogView.findViewById(R.id.method2);
        mCheck3 = dialogView.findViewById(R.id.method3);
        mCheck4 = dialogView.findViewById(R.id.method4);

        mText = dialogView.findViewById(R.id.method_info);

        // The value is reloaded from storage on each open so the dialog shows what was last
        // persisted.
        mPlace = getPersistedInt(0);

        updateChecks();

        anim = AnimationUtils.loadAnimation(getContext(), R.anim.icon_creation);

        // Each handler sets its number, replays the info-text animation and redraws. Because
        // updateChecks persists, the choice is saved at the click and not when the dialog closes.
        mCheck1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlace = 1;
                mText.startAnimation(anim);
                updateChecks();
            }
        });
        mCheck2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlace = 2;
                mText.startAnimation(anim);
                updateChecks();
            }
        });
        mCheck3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlace = 3;
                mText.startAnimation(anim);
                updateChecks();
            }
        });
        mCheck4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlace = 4;
                mText.startAnimation(anim);
                updateChecks();
            }
        });

        // Taps on the whole row are forwarded through performClick, so the row and its radio
        // button run the same handler.
        dialogView.findViewById(R.id.method1view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCheck1.performClick();
            }
        });
        dialogView.findViewById(R.id.method2view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCheck2.performClick();
            }
        });
        dialogView.findViewById(R.id.method3view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCheck3.performClick();
            }
        });
        dialogView.findViewById(R.id.method4view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCheck4.performClick();
            }
        });
        // Only the row is hidden here. A stored 4 still checks the hidden button and still shows
        // its summary.
        if (!Utilities.ATLEAST_P) {
            dialogView.findViewById(R.id.method4view).setVisibility(View.GONE);
        }
        return dialogView;
    }

    /**
     * Falls through four independent checks. For example, mPlace 2 ends with the timeout title,
     * while 0 or any value outside 1 to 4 keeps the not-set string.
     */
    private void updateSummary() {
        String option = getContext().getString(R.string.double_tap_to_lock_method_not_set);
        if (mPlace == 1) {
            option = getContext().getString(
                    R.string.double_tap_to_lock_title_with_admin);
        }
        if (mPlace == 2) {
            option = getContext().getString(
                    R.string.double_tap_to_lock_title_with_timeout);
        }
        if (mPlace == 3) {
            option = getContext().getString(
                    R.string.double_tap_to_lock_title_with_root);
        }
        if (mPlace == 4) {
            option = getContext().getString(
                    R.string.double_tap_to_lock_title_with_accessibility);
        }
        setSummary(option);
    }

    /**
     * Clearing all four first guarantees at most one checked button. When mPlace is 0, mText keeps
     * whatever text the layout gave it.
     */
    private void updateChecks() {
        mCheck1.setChecked(false);
        mCheck2.setChecked(false);
        mCheck3.setChecked(false);
        mCheck4.setChecked(false);
        if (mPlace == 1) {
            mCheck1.setChecked(true);
            mText.setText(R.string.lock_screen_method_1);
        }
        if (mPlace == 2) {
            mCheck2.setChecked(true);
            mText.setText(R.string.lock_screen_method_2);
        }
        if (mPlace == 3) {
            mCheck3.setChecked(true);
            mText.setText(R.string.lock_screen_method_3);
        }
        if (mPlace == 4) {
            mCheck4.setChecked(true);
            mText.setText(R.string.lock_screen_method_4);
        }

        // This writes on every redraw, including the one on dialog open, even when the value has
        // not changed.
        persistInt(mPlace);
    }

    @Override
    protected void showDialog(Bundle state) {
        CharSequence title = getDialogTitle();

        // The title is wrapped in a span covering its full length, using a typeface loaded from
        // the app's assets.
        if (title != null) {
            SpannableString spannableTitle = new SpannableString(title);
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/GoogleSans-Medium.ttf");
            CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", typeface);
            spannableTitle.setSpan(typefaceSpan, 0, spannableTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setDialogTitle(spannableTitle);
        }
        // An empty label leaves the dialog without a visible negative button, so it is dismissed
        // only through the remaining controls.
        setNegativeButtonText("");
        super.showDialog(state);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // The summary is refreshed whatever positiveResult is, because the choice was already
        // persisted by the clicks.
        updateSummary();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        updateSummary();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The value is reloaded here because the summary may be drawn before any dialog has opened
        // and set mPlace.
        mPlace = getPersistedInt(0);
        updateSummary();
        return super.onCreateView(parent);
    }
}
