/*
 * Keeps a check loop on a Handler for the life of the service. onCreate posts mCheck, mCheck
 * reposts itself, and onDestroy removes it. UpdateHiddenApps reads the launcher preferences to
 * decide whether the service runs at all. Each check finds the app that most recently came to the
 * foreground in recent usage events and, if its package is in locked-app-set, starts the HOME
 * intent.
 */
package com.android.launcher3.whatau.applocker;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.android.launcher3.Utilities;

import java.util.Set;

/**
 * While it runs, checks the foreground app every second and sends the user HOME from a locked
 * one.
 */
public class AppLockService extends Service {

    private final Handler mHandler = new Handler();
    /**
     * Reposts itself after each check, so the loop goes on until onDestroy removes it. The
     * one-second delay counts from the end of each check.
     */
    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Runs the service while apps are locked and app lock extended is on, and stops it otherwise.
     */
    public static void UpdateHiddenApps(Context context) {
        Set<String> lockedApps = Utilities.getPrefs(context).getStringSet("locked-app-set", null);
        Intent service = new Intent(context, AppLockService.class);
        // A null set and an empty set both stop the service, and so does app_lock_extended being
        // false or unset.
        if (lockedApps != null && !lockedApps.isEmpty()
                && Utilities.getPrefs(context).getBoolean("app_lock_extended", false)) {
            context.startService(service);
        } else {
            context.stopService(service);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler.post(mCheck);
    }

    @Override
    public void onDestroy() {
        // Removing the callback ends the loop; without this the posted check would keep reposting
        // itself after the service is destroyed.
        mHandler.removeCallbacks(mCheck);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void checkForegroundApp() {
        UsageStatsManager usageStats = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Only the last ten seconds of events are read. The loop keeps the package of the last
        // MOVE_TO_FOREGROUND event, so with foreground events for A and then B, foreground ends as
        // B. With no such event it stays null and nothing is started.
        UsageEvents events = usageStats.queryEvents(now - 10000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String foreground = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foreground = event.getPackageName();
            }
        }
        Set<String> lockedApps = Utilities.getPrefs(this).getStringSet("locked-app-set", null);
        if (foreground != null && lockedApps != null && lockedApps.contains(foreground)) {
            startActivity(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_HOME)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
