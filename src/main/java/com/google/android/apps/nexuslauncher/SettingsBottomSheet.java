/*
 * Shows a bottom sheet of launcher setting categories plus default-launcher and donation rows.
 * populateAndShow lets the parent sheet set up first, then stores the theme accent color in a
 * static field and loads one font from assets. It gives each category button a handler that passes
 * the tapped view and a settings class to the Launcher. It hides the default row when this app is
 * already the default launcher and tints the row icons with the accent color. A donation dialog,
 * once dismissed, reveals a hide button after one second. The static color and hide-view fields
 * link the instance setup to the static helpers, so the helpers rely on populateAndShow having run
 * first.
 */
package com.google.android.apps.nexuslauncher;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.util.Themes;
import com.android.launcher3.whatau.settings.About;
import com.android.launcher3.whatau.settings.Backup;
import com.android.launcher3.whatau.settings.Behavior;
import com.android.launcher3.whatau.settings.Debug;
import com.android.launcher3.whatau.settings.Dock;
import com.android.launcher3.whatau.settings.Drawer;
import com.android.launcher3.whatau.settings.Folders;
import com.android.launcher3.whatau.settings.Gestures;
import com.android.launcher3.whatau.settings.Homescreen;
import com.android.launcher3.whatau.settings.Notifications;
import com.android.launcher3.whatau.settings.Shortcuts;
import com.android.launcher3.whatau.settings.Theme;
import com.android.launcher3.widget.WidgetsBottomSheet;

import com.android.launcher3.R;

public class SettingsBottomSheet extends WidgetsBottomSheet{

    private static final String TAG = "IconsBottomSheet";
    private Rect mInsets;
    private Launcher mLauncher;
    Context mContext;
    /**
     * Overwritten on each populateAndShow. The icon tints read it, and so do the dialog button
     * colors in the static donate method.
     */
    static   int color;
    /**
     * Static so that the static show_donate_hide can reach it. It stays null until populateAndShow
     * assigns it, and it points at the most recently populated sheet.
     */
    @SuppressLint("StaticFieldLeak")
    private static  View mDonate_hide_view;
    public SettingsBottomSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingsBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every category button below uses this Launcher to open its settings fragment.
        mLauncher = Launcher.getLauncher(context);
        mContext = context;
        mInsets = new Rect();
    }

    /**
     * Left empty, so widget-binding callbacks from the parent do nothing for this sheet.
     */
    @Override
    protected void onWidgetsBound() {
    }

    @Override
    protected void handleClose(boolean animate) {
        super.handleClose(animate);
    }

    @Override
    public void populateAndShow(ItemInfo itemInfo) {
        // The parent sets up and shows the sheet for itemInfo before any button is looked up or
        // wired.
        super.populateAndShow(itemInfo);
       // Kept in a static field because donate, which is static, reads it after the dialog is
       // shown.
       color = Themes.getColorAccent(getContext());

        // The font is loaded again on every call. It is applied to every button below except the
        // donate-hide button.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/GoogleSans-Regular.ttf");

        Button button_home = findViewById(R.id.button_home);
        button_home.setTypeface(tf);
        // Each category button follows the same pattern: it passes the tapped view and one
        // settings class to StartSettingsFragment. The blocks that follow differ only in the
        // button id and the class.
        button_home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick( View v) {
                mLauncher.StartSettingsFragment(v,Homescreen.class);
            }
        });

        Button button_drawer = findViewById(R.id.button_drawer);
        button_drawer.setTypeface(tf);
        button_drawer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick( View v) {
                mLauncher.StartSettingsFragment(v,Drawer.class);
            }
        });

        Button button_folders = findViewById(R.id.button_folders);
        button_folders.setTypeface(tf);
        button_folders.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick( View v) {
                mLauncher.StartSettingsFragment(v,Folders.class);
            }
        });

        Button button_dock = findViewById(R.id.button_dock);
        button_dock.setTypeface(tf);
        button_dock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick( View v) {
                mLauncher.StartSettingsFragment(v,Dock.class);
            }
        });

        Button button_theme = findViewById(R.id.button_theme);
        button_theme.setTypeface(tf);
        button_theme.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick( View v) {
                mLauncher.StartSettingsFragment(v,Theme.class);
            }
        });

        Button button_behavior = findViewById(R.id.button_behavior);
        button_behavior.setTypeface(tf);
        button_behavior.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick( View v) {
                mLauncher.StartSettingsFragment(v,Behavior.class);
            }
        });

        Button button_shortcuts = findViewById(R.id.button_shortcuts);
        button_shortcuts.setTypeface(tf);
        button_shortcuts.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick( View v) {
                mLauncher.StartSettingsFragment(v,Shortcuts.class);
            }
        });

        Button button_gestures = findViewById(R.id.button_gestures);
        button_gestures.setTypeface(tf);
        button_gestures.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick( View v) {
                mLauncher.StartSettingsFragment(v,Gestures.class);
            }
        });

        Button button_notification = findViewById(R.id.button_notification);
        button_notification.setTypeface(tf);
        button_notification.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick( View v) {
                mLauncher.StartSettingsFragment(v,Notifications.class);
            }
        });

        Button button_backup = findViewById(R.id.button_backup);
        button_backup.setTypeface(tf);
        button_backup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick( View v) {
                mLauncher.StartSettingsFragment(v,Backup.class);
            }
        });

        Button button_debug = findViewById(R.id.button_debug);
        button_debug.setTypeface(tf);
        button_debug.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick( View v) {
                mLauncher.StartSettingsFragment(v,Debug.class);
            }
        });

        Button button_information = findViewById(R.id.button_information);
        button_information.setTypeface(tf);
        button_information.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick( View v) {
                // The information button maps to the About class.
                mLauncher.StartSettingsFragment(v,About.class);
            }
        });

        // Takes a package name or null. On null, or on any package other than this app's, the
        // default row stays visible; only a match hides it.
        String defaultLauncher = Debug.DebugFragment.defaultLauncher(mContext, true);
        if (defaultLauncher != null) {
            if (defaultLauncher.equals(mContext.getPackageName()))
                findViewById(R.id.button_default_view).setVisibility(View.GONE);
        }

        Button button_default = findViewById(R.id.button_default);
        // mutate() gives this drawable its own state, so the accent color filter does not tint
        // other users of the same resource. The same is done for the donate and hide icons.
        Drawable DefaultIcon = mContext.getDrawable(R.drawable.ic_cpl_flash).mutate();
        DefaultIcon.setColorFilter(color , PorterDuff.Mode.SRC_IN);
        button_default.setCompoundDrawablesWithIntrinsicBounds(DefaultIcon, null, null, null);
        button_default.setTypeface(tf);
        button_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                // The sheet starts its animated close before the one-argument defaultLauncher call
                // runs.
                close(true);
                Debug.DebugFragment.defaultLauncher(mContext);
            }
        });

        // Saved so show_donate_hide can make it visible once the donation dialog is dismissed.
        mDonate_hide_view = findViewById(R.id.button_donate_hide_view);

        Button button_donate = findViewById(R.id.button_donate);
        Drawable donateIcon = mContext.getDrawable(R.drawable.ic_credit_card).mutate();
        donateIcon.setColorFilter(color , PorterDuff.Mode.SRC_IN);
        button_donate.setCompoundDrawablesWithIntrinsicBounds(donateIcon, null, null, null);
        button_donate.setTypeface(tf);
        button_donate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick( View view) {
                // Passes the sheet's context; the static dialog code uses it for its theme and for
                // starting activities.
                donate(mContext);
            }
        });

         Button button_donate_hide = findViewById(R.id.button_donate_hide);
        Drawable hideIcon = mContext.getDrawable(R.drawable.ic_cancel).mutate();
        hideIcon.setColorFilter(color , PorterDuff.Mode.SRC_IN);
        button_donate_hide.setCompoundDrawablesWithIntrinsicBounds(hideIcon, null, null, null);
        button_donate_hide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick( View view) {
                // Hides the whole donate row in this sheet only. Nothing in this code saves the
                // choice, so a newly inflated sheet shows the row again.
                findViewById(R.id.button_donate_view).setVisibility(View.GONE);
            }
        });
    }

    private static void show_donate_hide() {
        // The Handler is bound to the looper of the calling thread. Here that is the thread
        // running the dialog's dismiss callback, so the visibility change runs on that thread one
        // second (1000 ms) later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mDonate_hide_view.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    private static void donate(final Context context) {

        // The builder is wrapped in a themed context so the dialog takes the custom alert style.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        alertDialog.setTitle(R.string.donation_title);
        alertDialog.setMessage(R.string.donation_sum);

        alertDialog.setPositiveButton("PayPal", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens a web page through any app that handles ACTION_VIEW, then dismisses the
                // dialog. Dismissing triggers the listener set below.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://paypal.me/exampledev")));
                dialog.dismiss();
            }
        });

        alertDialog.setNegativeButton(R.string.buyapp, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Tries the store-app URI first. If no activity can handle it, the catch opens
                    // the web page for the same listing instead.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.donationapp")));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.donationapp")));
                }
                dialog.dismiss();
            }
        });

        // Runs on every kind of dismissal, whether a button, back or a touch outside. So the hide
        // button appears after any close of the dialog.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                show_donate_hide();
            }
        });

        AlertDialog alert = alertDialog.create();
        alert.show();

        // AlertDialog only creates its buttons once shown, so the accent color is applied after
        // show(). Before that, getButton would return null.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
