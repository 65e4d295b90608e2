/*
 * Lists launchable apps with selection state and hides them behind a fingerprint check. When
 * authentication succeeds, the lock views are hidden and the settings fragment and free-all button
 * are shown. Each tap on a row toggles that package name in the adapter's selection and writes the
 * whole selection to the "locked-app-set" preference. The free-all button removes the saved set
 * from the selection. The nested PrefsFragment reads a static usage-access flag, which the
 * activity refreshes in onCreate and onResume. FingerprintHelper is the authentication callback
 * that drives the unlock animation and the view swap. The activity finishes itself in onStop, and
 * in onDestroy it cancels authentication and calls AppLockService.UpdateHiddenApps.
 */
package com.android.launcher3;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.dynamicui.WallpaperColorInfo;
import com.android.launcher3.fingerprint.FingerprintUtils;
import com.android.launcher3.views.SpringRelativeLayout;
import com.android.launcher3.whatau.SettingsThemeEngine;
import com.android.launcher3.whatau.applocker.AppLockService;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Presents a list of launchable applications with check boxes and, after
 * fingerprint authentication, lets the user tap the ones to lock.
 */
public class LockedAppsActivity extends Activity implements LockedAppsAdapter.ItemClickListener {

    /**
     * This is the same list handed to the adapter. onItemClicked uses adapter positions as indexes
     * into it, so it must keep its order after the adapter is created.
     */
    private List<ResolveInfo> mInstalledPackages;
    private LockedAppsAdapter mAdapter;

    private RecyclerView mRecyclerView;

    /**
     * This panel shows mHint for a limited time: 10000 ms from the menu and 2500 ms after
     * free-all.
     */
    private View mHint_panel;
    private TextView mHint;

    private TextView mStatus;
    private ImageView mFinger;
    private ImageView mLock;
    private TextView mLockText;
    private Button mFreeAll;
    private Button mCancel;

    private Fragment mFragment;
    private FragmentManager mFragmentManager;
    private FingerprintHelper mFingerprintHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new process may start here, before the launcher: the adapter reads its state.
        LauncherAppState.getInstance(this);

        // setTheme runs before setContentView so that it takes effect. With auto theme off, "3" or
        // "5" selects dark, "4" or "6" selects black, and any other number keeps the default. A
        // non-numeric string makes Integer.valueOf throw. With auto theme on, the dark theme is
        // applied only when the wallpaper colors are dark.
        if (Utilities.useThemeInSettings(this) &&
                !Utilities.getPrefs(this).getBoolean("pref_autotheme_enabled", false)) {
            int t = Integer.valueOf(Utilities.getPrefs(this).getString("pref_theme", "1"));
            if (t == 3 || t == 5)
                setTheme(R.style.SettingsTheme_FingerprintDark);
            if (t == 4 || t == 6)
                setTheme(R.style.SettingsTheme_FingerprintBlack);
        } else if (Utilities.useThemeInSettings(this) &&
                Utilities.getPrefs(this).getBoolean("pref_autotheme_enabled", false)) {
            if (WallpaperColorInfo.getInstance(this).isDark())
                setTheme(R.style.SettingsTheme_FingerprintDark);
        }

        new SettingsThemeEngine(this);
        setContentView(R.layout.activity_locked_apps);

        Typeface gs = Typeface.createFromAsset(getAssets(), "fonts/GoogleSans-Regular.ttf");
        Typeface gsm = Typeface.createFromAsset(getAssets(), "fonts/GoogleSans-Medium.ttf");

        // The same Animation instance runs on both the logo and the subtitle.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.hint_slide_in_fast);
        Animation iconAnim = AnimationUtils.loadAnimation(this, R.anim.icon_creation);

        findViewById(R.id.logo_l).startAnimation(anim);

        findViewById(R.id.logo).startAnimation(iconAnim);

        TextView tv = findViewById(R.id.title);
        TextView tv2 = findViewById(R.id.subtitle);
        tv.setTypeface(gsm);
        tv2.setTypeface(gs);

        tv2.startAnimation(anim);

        tv.setSelected(true);
        tv2.setSelected(true);

        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // get a list of installed apps.
        mInstalledPackages = getInstalledApps();

        mRecyclerView = findViewById(R.id.recycler_view);

        // improve performance if you know that changes in content
        // do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        CustomDividerItemDecoration itemDecorator = new CustomDividerItemDecoration(this);
        mRecyclerView.addItemDecoration(itemDecorator);

        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        // specify an adapter
        mAdapter = new LockedAppsAdapter(this, mInstalledPackages, this);

        mRecyclerView.setAdapter(mAdapter);

        // Registering the recycler view lets the container apply its spring effect, and the edge
        // effects come from the same container.
        SpringRelativeLayout sv = findViewById(R.id.container);
        sv.addSpringView(R.id.recycler_view);

        mRecyclerView.setEdgeEffectFactory(sv.createEdgeEffectFactory());

        TextView tv3 = findViewById(R.id.all);
        tv3.setTypeface(gs);

        mCancel = findViewById(R.id.cancel_button);
        mCancel.setTypeface(gsm);
        // This finishes in both states. After authentication the label reads OK, but the action is
        // the same.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mFreeAll = findViewById(R.id.free);
        mFreeAll.setTypeface(gsm);
        mFreeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                freeLockedApps();
            }
        });

        mStatus = findViewById(R.id.status);
        mStatus.setTypeface(gs);

        mFinger = findViewById(R.id.finger);
        // The draw-on animation plays while the sensor waits, and onAuthenticationSucceeded later
        // swaps in the draw-off drawable.
        mFinger.setImageResource(R.drawable.swirl_fingerprint_draw_on_animation);
        AnimatedVectorDrawable avd = (AnimatedVectorDrawable) mFinger.getDrawable();
        avd.start();

        mLock = findViewById(R.id.lock);
        mLockText = findViewById(R.id.lock_text);
        mLockText.setTypeface(gs);
        mLock.setImageResource(R.drawable.ic_protected_locked);

        mHint_panel = findViewById(R.id.hint_panel);
        mHint = findViewById(R.id.hint);
        mHint.setTypeface(gs);

        // prepare fingerprint
        mFingerprintHelper = new FingerprintHelper(this);
        // Authentication starts only if the sensor is READY. Otherwise the lock text explains why,
        // and nothing starts.
        prepareSensor(this);

        mFragmentManager = getFragmentManager();
        // The fragment reference is kept so onDetachedFromWindow can remove it.
        mFragment = mFragmentManager.findFragmentById(R.id.lock_prefs);

        // set initial value of "hasAccess"
        PrefsFragment.SetAccess(hasUsageAccess());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.hide_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.info:
                // The info item toggles the panel. While the lock icon shows, the hint repeats the
                // lock text; otherwise it shows the general fingerprint information. A delayed
                // hide runs after 10000 ms whatever taps happen in between, so a panel reopened
                // within that time can disappear early.
                if (mHint_panel.getVisibility() == View.VISIBLE) {
                    mHint_panel.setVisibility(View.GONE);
                } else {
                    if (mLock.getVisibility() == View.VISIBLE) {
                        mHint.setText(mLockText.getText());
                    } else {
                        mHint.setText(R.string.fingerprint_information);
                    }
                    mHint_panel.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mHint_panel.setVisibility(View.GONE);
                        }
                    }, 10000);
                }
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The saved set is read back for the hidden-apps update after the screen is torn down.
        // cancel is a no-op if authentication never started.
        AppLockService.UpdateHiddenApps(this);
        mFingerprintHelper.cancel();
    }

    @Override
    public void onDetachedFromWindow() {
        // commitAllowingStateLoss is used because the activity's state may already be saved at
        // this point. An IllegalStateException is only printed, and detaching goes on.
        if (mFragment != null) {
            try {
                mFragmentManager.beginTransaction()
                        .remove(mFragment)
                        .commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                System.out.println("IllegalStateException in onDetachedFromWindow():  " + e.getMessage());
            }
        }
        super.onDetachedFromWindow();
    }

    /**
     * Unlocks all locked applications and shows a hint about the result.
     */

    private void freeLockedApps() {
        // A null set and an empty set give the same no-apps hint. Otherwise the adapter subtracts
        // the saved set from its selection and saves the remainder; for example, a saved set {a,b}
        // with selection {a,b} becomes an empty saved set. The layout animation then rebinds the
        // rows so their checkboxes clear.
        Set<String> selectedApps = Utilities.getPrefs(this).getStringSet("locked-app-set", null);
        if (selectedApps == null) {
            mHint.setText(R.string.reset_locked_apps_hint_no_apps);
        } else if (selectedApps.isEmpty()) {
            mHint.setText(R.string.reset_locked_apps_hint_no_apps);
        } else {
            mAdapter.removeSelectionsToHideList(this);
            mHint.setText(R.string.reset_locked_apps_hint);
            runLayoutAnimation(mRecyclerView);
        }
        mHint_panel.setVisibility(View.VISIBLE);
        // Every outcome shows the panel for 2500 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mHint_panel.setVisibility(View.GONE);
            }
        }, 2500);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means that leaving the screen drops the unlocked state, and a new
        // visit needs fresh authentication.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set Usage Access
        PrefsFragment.SetAccess(hasUsageAccess());
    }

    @Override
    public void onItemClicked(int position) {
        // The position gives both the row to redraw and the package to toggle. The whole selection
        // is then saved, so every tap rewrites the full set; for example, tapping an unselected
        // app adds its package and stores the enlarged set.
        mAdapter.toggleSelection(position, mInstalledPackages.get(position).activityInfo.packageName);
        mAdapter.addSelectionsToHideList(this);
    }

    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        // The controller is installed, all rows are rebound, and the animation is scheduled, so it
        // plays over every visible item on the next layout.
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Helper to check the fingerprint sensor's preparedness.
     *
     * @param context context
     */
    private void prepareSensor(Context context) {
        // The sensor states are tested in order. A state that matches none of the three leaves the
        // status and finger views unchanged and starts no authentication.
        if (FingerprintUtils.isSensorStateAt(FingerprintUtils.SensorState.READY, context)) {
            mStatus.setText(R.string.fingerprint_touch); // set status hint
            mFingerprintHelper.startAuth();
        } else if (FingerprintUtils.isSensorStateAt(FingerprintUtils.SensorState.NO_FINGERPRINTS, context)) {
            mStatus.setVisibility(View.GONE);
            mFinger.setVisibility(View.GONE);
            mLockText.setText(R.string.fingerprint_none_finger_enrolled);
        } else if (FingerprintUtils.isSensorStateAt(FingerprintUtils.SensorState.NOT_BLOCKED, context)) {
            mStatus.setVisibility(View.GONE);
            mFinger.setVisibility(View.GONE);
            mLockText.setText(R.string.fingerprint_none_enroll);
        }
    }

    /**
     * Helper to load installed apps...
     */
    private List<ResolveInfo> getInstalledApps() {

        PackageManager pm = getPackageManager();
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        // A launcher-category query gives one entry per launchable activity, so a package with two
        // launcher activities appears twice.
        List<ResolveInfo> installedPackages = pm.queryIntentActivities(i, PackageManager.GET_META_DATA);

        // The entries are sorted by their displayed label using the package manager.
        Collections.sort(installedPackages, new ResolveInfo.DisplayNameComparator(pm));

        return installedPackages;
    }

    /**
     * Checks whether the user has granted us Usage Access.
     */

    private boolean hasUsageAccess() {
        boolean granted = false;
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            // checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED counts as
            // granted, so MODE_DEFAULT or MODE_IGNORED reads as no access.
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
            granted = (mode == AppOpsManager.MODE_ALLOWED);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, it is reported as having no access.
            return false;
        }
        return granted;
    }

    public static class PrefsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

        private Preference mAppLockExtended;
        private Context mContext;

        // make sure to check access whenever resuming the app
        private static Boolean mHasAccess = false;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            mContext = getActivity();

            // Use prefs file from launcher
            getPreferenceManager().setSharedPreferencesName("com.android.launcher3.prefs");

            // Load the preferences from an XML resource
            addPreferencesFromResource(R.xml.fingerprint_preferences);

            // App Lock Extended is handled in code because it has to show the user
            // a dialog if they have not yet granted us Usage Access.

            mAppLockExtended = findPreference("app_lock_extended");
            // The fragment registers itself as this preference's click listener, so
            // onPreferenceClick below handles its clicks.
            mAppLockExtended.setOnPreferenceClickListener(this);
        }

        /**
         * Updates the "has usage access" information.
         *
         * @param access boolean indicating current "has access" value.
         */
        public static void SetAccess(Boolean access) {
            // The flag is read on the next click, so a stale value lasts until the activity calls
            // this again.
            mHasAccess = access;
        }


        /**
         * Handles ONLY the app lock extended preference and whether or not
         * we have Usage Access.
         */

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Without access, the click shows a dialog and returns true. Yes opens the system
            // usage-access screen, and Cancel disables the preference. With access, or for any
            // other key, it returns false.
            if ("app_lock_extended".equals(preference.getKey())) {
                if (!mHasAccess) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.attention);
                    builder.setMessage(R.string.usage_access_permission);
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent activity = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                            startActivity(activity);
                        }
                    });
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mAppLockExtended.setEnabled(false);
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * This class does all the actual work prompting for fingerprint authentication.
     */

    public class FingerprintHelper extends FingerprintManagerCompat.AuthenticationCallback {
        /**
         * A new signal is created on each startAuth, so cancel always targets the most recent
         * request.
         */
        private CancellationSignal mCancellationSignal;
        private Context mContext;

        /**
         * Constructor of FingerprintHelper
         *
         * @param context context
         */
        FingerprintHelper(Context context) {
            mContext = context;
        }

        /**
         * Start Authentication and create a Cancellation Signal for it.
         */
        void startAuth() {
            mCancellationSignal = new CancellationSignal();
            // Authentication runs with a null crypto object and flags 0. Results arrive through
            // this object's callbacks.
            FingerprintManagerCompat.from(mContext).authenticate(null, 0, mCancellationSignal, this, null);
        }

        /**
         * Cancel fingerprint authentication process.
         */
        void cancel() {
            // The null check covers the case where the sensor was never READY and startAuth never
            // ran.
            if (mCancellationSignal != null) {
                mCancellationSignal.cancel();
            }
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // An error ends this authentication, so the framework's message stays on screen and no
            // further callbacks arrive for this signal.
            mStatus.setText(errString);
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            mStatus.setText(helpString);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            // Success shows OK, plays the draw-off animation tinted with the success color, and
            // loads the unlock drawable.
            mStatus.setText(android.R.string.ok);

            mFinger.setImageResource(R.drawable.swirl_fingerprint_draw_off_animation);
            AnimatedVectorDrawable avd = (AnimatedVectorDrawable) mFinger.getDrawable();
            avd.setColorFilter(
                    getResources().getColor(R.color.googleGreen), PorterDuff.Mode.SRC_IN);
            avd.start();

            mHint.setText(R.string.fingerprint_information);

            mLock.setImageResource(R.drawable.avd_protected_unlock);
            AnimatedVectorDrawable avd_lock = (AnimatedVectorDrawable) mLock.getDrawable();
            // When Utilities.ATLEAST_MARSHMALLOW is true, the view swap waits until the finger
            // animation ends and the lock animation is played. Otherwise the swap happens at once
            // and the lock animation is never started.
            if (Utilities.ATLEAST_MARSHMALLOW) {
                avd.registerAnimationCallback(new Animatable2.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        // unlock
                        mCancel.setText(android.R.string.ok);
                        findViewById(R.id.settings).setVisibility(View.VISIBLE);
                        findViewById(R.id.lockview).setVisibility(View.GONE);
                        mFreeAll.setVisibility(View.VISIBLE);
                        mFinger.setVisibility(View.GONE);
                        mLock.setVisibility(View.GONE);
                        mLockText.setVisibility(View.GONE);
                        mStatus.setVisibility(View.GONE);
                        // The layout animation replays the list's entrance as the settings become
                        // visible.
                        runLayoutAnimation(mRecyclerView);
                    }
                });
                avd_lock.start();
            } else {
                // unlock
                mCancel.setText(android.R.string.ok);
                findViewById(R.id.settings).setVisibility(View.VISIBLE);
                mFreeAll.setVisibility(View.VISIBLE);
                findViewById(R.id.lockview).setVisibility(View.GONE);
                mFinger.setVisibility(View.GONE);
                mLock.setVisibility(View.GONE);
                mLockText.setVisibility(View.GONE);
                mStatus.setVisibility(View.GONE);
                runLayoutAnimation(mRecyclerView);
            }
        }

        @Override
        public void onAuthenticationFailed() {
            // A failed match only shows feedback: the fingerprint is tinted with the failure color
            // and shaken. The sensor keeps listening for another try.
            mStatus.setText(R.string.fingerprint_failed);
            mFinger.getDrawable().setColorFilter(
                    getResources().getColor(R.color.googleRed), PorterDuff.Mode.SRC_IN);
            Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
            mFinger.startAnimation(shake);
        }
    }
}
