package com.android.launcher3;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * Generic adapter class which handles the app selections and the logic associated with it.
 */

abstract class LockedAppsSelectableAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private Set<String> mSelections;
    private Context mContext;

    /**
     * Constructor of LockedAppsSelectableAdapter<br>
     * It gets a set of all saved locked apps.
     */

    LockedAppsSelectableAdapter() {
        // The saved set is copied into a new HashSet because the set returned by getStringSet must
        // not be modified. The copy can be toggled freely.
        mContext = LauncherAppState.getInstanceNoCreate().getContext();
        Set<String> hiddenAppSet = Utilities.getPrefs(mContext).getStringSet("locked-app-set", null);
        mSelections = new HashSet<>();
        if (hiddenAppSet != null) {
            if (!hiddenAppSet.isEmpty()) {
                mSelections.addAll(hiddenAppSet);
            }
        }
    }

    /**
     * Returns whether the selection status of an item is true or false.
     *
     * @param packageName the name of the package that should be checked
     * @return true, if the checkbox should be selected
     */
    boolean isSelected(String packageName) {
        return mSelections.contains(packageName);
    }

    /**
     * App selection (checkbox status) can be toggled.
     *
     * @param position    the position of the checkbox in the recyclerview
     * @param packageName the according package name
     */
    void toggleSelection(int position, String packageName) {
        // The selection is keyed by package name; the position is only used to redraw that row.
        if (mSelections.contains(packageName)) {
            mSelections.remove(packageName);
        } else {
            mSelections.add(packageName);
        }
        notifyItemChanged(position);
    }

    /**
     * Saves the current selections as the locked app set.
     */
    void addSelectionsToHideList(Context context) {
        // Save result.
        Utilities.getPrefs(context).edit().putStringSet("locked-app-set", mSelections).apply();
    }

    /**
     * Removes the saved locked apps from the current selections.
     *
     * @param context the applications' context
     */
    void removeSelectionsToHideList(Context context) {
        Set<String> selectedApps = Utilities.getPrefs(context).getStringSet("locked-app-set", null);
        // After this, mSelections keeps only entries that were not in the saved set, and that
        // remainder is what gets saved.
        if (selectedApps != null && !selectedApps.isEmpty()) {
            mSelections.removeAll(selectedApps);
        }
        // Save result.
        Utilities.getPrefs(context).edit().putStringSet("locked-app-set", mSelections).apply();
    }
}
