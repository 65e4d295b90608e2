package com.android.launcher3;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The home screen: a workspace of pages in the drag layer, and the apps view over it.
 */
public class Launcher extends Activity {

    private FrameLayout mDragLayer;
    private ViewFlipper mWorkspace;
    private View mAppsView;
    private EditText mAppsSearch;
    private ArrayAdapter<String> mAppsAdapter;
    private final List<ResolveInfo> mAllApps = new ArrayList<>();
    private final Map<ResolveInfo, String> mShownLabels = new HashMap<>();
    private final List<ResolveInfo> mApps = new ArrayList<>();
    private boolean mOverview;

    public static Launcher getLauncher(Context context) {
        if (context instanceof Launcher) {
            return (Launcher) context;
        }
        return (Launcher) ((ContextWrapper) context).getBaseContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherAppState.getInstance(this);
        setContentView(R.layout.launcher);

        mDragLayer = findViewById(R.id.drag_layer);
        mWorkspace = findViewById(R.id.workspace);
        mAppsView = findViewById(R.id.apps_view);
        mAppsSearch = findViewById(R.id.apps_search);

        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                runGesture("pref_gesture_double_tap", "1");
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityY) <= Math.abs(velocityX)) {
                    return false;
                }
                if (velocityY < 0) {
                    runGesture("pref_gesture_swipe_up", "4");
                } else {
                    runGesture("pref_gesture_swipe_down", "11");
                }
                return true;
            }
        });
        mWorkspace.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        mAppsAdapter = new ArrayAdapter<String>(this, R.layout.app_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                Drawable icon = LauncherAppState.getInstance(getContext()).getIconCache().getIcon(mApps.get(position));
                int size = (int) (48 * getResources().getDisplayMetrics().density);
                icon.setBounds(0, 0, size, size);
                view.setCompoundDrawablesRelative(icon, null, null, null);
                return view;
            }
        };
        ListView appsList = findViewById(R.id.apps_list);
        appsList.setAdapter(mAppsAdapter);
        appsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_LAUNCHER)
                        .setComponent(componentOf(mApps.get(position)))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
            }
        });
        mAppsSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filterApps();
            }
        });
    }

    /**
     * Runs the action whose code is stored, as a string, under the gesture's key.
     */
    private void runGesture(String key, String defaultCode) {
        Gestures.handleAction(this, Integer.valueOf(Utilities.getPrefs(this).getString(key, defaultCode)));
    }

    private static ComponentName componentOf(ResolveInfo info) {
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /**
     * Reads the launchable apps, sorted by the label shown: a custom label stored under the app's
     * component takes the place of its own. Then lists those that the search lets through.
     */
    private void loadApps() {
        PackageManager pm = getPackageManager();
        SharedPreferences labels = Utilities.getUserLabelsPrefs(this);
        List<ResolveInfo> infos = pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        mShownLabels.clear();
        for (ResolveInfo info : infos) {
            mShownLabels.put(info, labels.getString(componentOf(info).flattenToString(), info.loadLabel(pm).toString()));
        }
        final Collator collator = Collator.getInstance();
        Collections.sort(infos, new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo a, ResolveInfo b) {
                return collator.compare(mShownLabels.get(a), mShownLabels.get(b));
            }
        });
        mAllApps.clear();
        mAllApps.addAll(infos);
        filterApps();
    }

    /**
     * Lists the apps whose shown label holds the search text, leaving out the locked ones.
     */
    private void filterApps() {
        Set<String> locked = Utilities.getPrefs(this).getStringSet("locked-app-set", Collections.<String>emptySet());
        String query = mAppsSearch.getText().toString().toLowerCase();
        mApps.clear();
        mAppsAdapter.clear();
        for (ResolveInfo info : mAllApps) {
            String label = mShownLabels.get(info);
            if (!locked.contains(info.activityInfo.packageName) && label.toLowerCase().contains(query)) {
                mApps.add(info);
                mAppsAdapter.add(label);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Apps may have been locked or relabelled meanwhile.
        if (mAppsView.getVisibility() == View.VISIBLE) {
            loadApps();
        }
    }

    public FrameLayout getDragLayer() {
        return mDragLayer;
    }

    public void moveWorkspaceToDefaultScreen(boolean animate) {
        mWorkspace.setDisplayedChild(0);
    }

    public void moveWorkspaceToFirstScreen(boolean animate) {
        mWorkspace.setDisplayedChild(0);
    }

    public void moveWorkspaceToLastScreen(boolean animate) {
        mWorkspace.setDisplayedChild(mWorkspace.getChildCount() - 1);
    }

    public void showAppsView(boolean animated, boolean updatePredictedApps) {
        loadApps();
        mAppsView.setVisibility(View.VISIBLE);
        if (animated) {
            mAppsView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        }
    }

    public void showAppsViewWithSearch(boolean animated, boolean updatePredictedApps) {
        showAppsView(animated, updatePredictedApps);
        mAppsSearch.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(mAppsSearch, InputMethodManager.SHOW_IMPLICIT);
    }

    public void showOverviewMode(boolean animated) {
        mOverview = true;
        scaleWorkspace(0.7f, animated);
    }

    private void scaleWorkspace(float scale, boolean animated) {
        mWorkspace.animate().scaleX(scale).scaleY(scale).setDuration(animated ? 300 : 0);
    }

    /**
     * Starts a settings activity, scaled up from the view that was tapped.
     */
    public void StartSettingsFragment(View view, Class<?> settingsClass) {
        startActivity(new Intent(this, settingsClass), ActivityOptions.makeScaleUpAnimation(
                view, 0, 0, view.getWidth(), view.getHeight()).toBundle());
    }

    @Override
    public void onBackPressed() {
        if (mAppsView.getVisibility() == View.VISIBLE) {
            mAppsView.setVisibility(View.GONE);
            mAppsSearch.setText("");
        } else if (mOverview) {
            mOverview = false;
            scaleWorkspace(1f, true);
        }
    }
}
