/*
 * Fills the favourite-app choice list in code. The fragment queries every activity that matches
 * MAIN/LAUNCHER, sorts them by display name, and gives pref_favorite_app the labels as entries and
 * the package names as values, index for index.
 */
package com.android.launcher3.whatau.settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.android.launcher3.R;

import java.util.Collections;
import java.util.List;

/**
 * Settings activity for gesture settings. The favourite app list is filled with the launchable
 * apps, their package names as values.
 */
public class Gestures extends SettingsScreen {
    public Gestures() {
        super(R.xml.gestures_preferences);
    }

    /**
     * Replaces the plain ScreenFragment of SettingsScreen. SettingsScreen still puts the
     * preferences id into this fragment's arguments, and the inherited onCreate reads it.
     */
    @Override
    protected PreferenceFragment createFragment() {
        return new GesturesFragment();
    }

    public static class GesturesFragment extends ScreenFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            // super.onCreate must run first because it inflates the preferences xml; before that,
            // findPreference below would find no pref_favorite_app.
            super.onCreate(savedInstanceState);
            PackageManager pm = getActivity().getPackageManager();
            List<ResolveInfo> apps = pm.queryIntentActivities(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
            Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
            CharSequence[] labels = new CharSequence[apps.size()];
            CharSequence[] packages = new CharSequence[apps.size()];
            for (int i = 0; i < apps.size(); i++) {
                labels[i] = apps.get(i).loadLabel(pm);
                packages[i] = apps.get(i).activityInfo.packageName;
            }
            WhatauList favoriteApp = (WhatauList) findPreference("pref_favorite_app");
            favoriteApp.setEntries(labels);
            favoriteApp.setEntryValues(packages);
        }
    }
}
