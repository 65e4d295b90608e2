/*
 * Turns a numeric gesture action code into a launcher operation and carries it out. The operations
 * are Google search and assistant launches, opening the app drawer, app search, overview or
 * notification shade, locking the screen, starting a stored favorite app or a settings screen, and
 * moving to the default workspace page. handleAction resolves the Launcher from the context and
 * calls one static helper per code. The helpers read shared preferences through
 * Utilities.getPrefs, and the accessibility lock reads the static
 * LeanAccessibilityService.sInstance. The admin, timeout and accessibility lock paths open a
 * permission or settings screen while access is missing, so the user must run the gesture again
 * after granting it.
 */
package com.android.launcher3;

import android.accessibilityservice.AccessibilityService;
import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.launcher3.compat.LauncherAppsCompat;
import com.google.android.apps.nexuslauncher.SettingsActivity;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Gestures {

    private static final LeanDoubleTapToLockRegistry REGISTRY = new LeanDoubleTapToLockRegistry();

    /**
     * Package of the Google search app, used as the explicit target of the search, voice and
     * assistant intents and in the app-details fallbacks.
     */
    private static final String GOOGLE_QSB = "com.google.android.googlequicksearchbox";

    /**
     * Each code from 2 to 15 selects exactly one helper, because the if blocks test distinct
     * values. Code 1 returns early, and any value outside 1 to 15 matches no block and does
     * nothing. For example, code 7 reaches lockAndSleep, which then picks a lock method from
     * preferences.
     */
    public static void handleAction(Context context, int action) {
        final Launcher launcher = Launcher.getLauncher(context);

        if (action == 1) {
            return;
        }

	if (action == 2) {
            startQuickSearch(launcher);
        }

	if (action == 3) {
            startVoiceSearch(launcher);
        }

	if (action == 4) {
            openAppDrawer(launcher);
        }

	if (action == 5) {
            openAppSearch(launcher);
        }
	
	if (action == 6) {
            openOverview(launcher);
        }

	if (action == 7) {
            lockAndSleep(launcher);
        }

	if (action == 8) {
             launchFavoriteApp(launcher);
        }

	if (action == 9) {
             settings(launcher);
        }

	if (action == 10) {
             CPLsettings(launcher);
        }

	if (action == 11) {
             openNotifications(launcher);
        }

	if (action == 12) {
             openNotificationsWithSettings(launcher);
        }

	if (action == 13) {
             startGoogleApp(launcher);
        }

        if (action == 14) {
             defaultScreen(launcher);
        }

	if (action == 15) {
             startAssistant(launcher);
        }
    }

    @SuppressLint({"WrongConstant", "PrivateApi"})
    public static void openNotifications(Launcher launcher) {
        try {
            // ADJUST_NOTHING keeps the launcher window from being resized for an input method, and
            // the mode stays set on the window after this method returns.
            launcher.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method expand = statusBarManager.getMethod("expandNotificationsPanel");
            expand.invoke(launcher.getSystemService("statusbar"));
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
        }
    }

    @SuppressLint({"WrongConstant", "PrivateApi"})
    public static void openNotificationsWithSettings(Launcher launcher) {
        try {
            launcher.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method expand = statusBarManager.getMethod("expandSettingsPanel");
            expand.invoke(launcher.getSystemService("statusbar"));
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
        }
    }

    /**
     * Asks the Google app for its fast text search through an ordered broadcast. The final
     * receiver falls back to the TEXT_ASSIST activity only when no receiver changed the result
     * code.
     */
    public static void startQuickSearch(final Launcher launcher){
	
	    // The shared zero Point and the empty Rect source bounds give the search UI no on-screen
	    // origin to animate from.
	    Point zeroPoint = new Point(0, 0);
		
      Intent qsbIntent = new Intent("com.google.nexuslauncher.FAST_TEXT_SEARCH")
              .setPackage(GOOGLE_QSB)
              .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK)
              .putExtra("source_round_left", true)
              .putExtra("source_round_right", true)
              .putExtra("source_logo_offset", zeroPoint)
              .putExtra("source_mic_offset", zeroPoint)
              .putExtra("use_fade_animation", true);
      qsbIntent.setSourceBounds(new Rect());
      // The initial result code passed below is 0. So a 0 seen in onReceive means no receiver in
      // the chain set a different result.
      launcher.sendOrderedBroadcast(qsbIntent, null, new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
          Log.e("HotseatQsbSearch", getResultCode() + " " + getResultData());
          if (getResultCode() == 0) {

                try {
                  // Fallback when no receiver set a result. If no activity handles TEXT_ASSIST,
                  // the app details page is shown, but only when the package is installed.
                  // Otherwise nothing happens.
                  launcher.startActivity(new Intent("com.google.android.googlequicksearchbox.TEXT_ASSIST")
                          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                          .setPackage(GOOGLE_QSB));
                } catch (ActivityNotFoundException e) {
                  try {
                    launcher.getPackageManager().getPackageInfo(GOOGLE_QSB, 0);
                    LauncherAppsCompat.getInstance(launcher).showAppDetailsForProfile(new ComponentName(GOOGLE_QSB, ".SearchActivity"), Process.myUserHandle());

                  } catch (PackageManager.NameNotFoundException ex) {
                  }
                }
              }
        
	}
        
	}, null, 0, null, null);
	
    }

    /**
     * Voice search targets the Google app directly. If no activity handles it, an installed
     * package gets its app details page, and a missing package falls back to opening google.com in
     * a browser.
     */
    public static void startVoiceSearch(Launcher launcher){
	
      try {
        launcher.startActivity(new Intent(Intent.ACTION_VOICE_ASSIST)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .setPackage(GOOGLE_QSB));
      } catch (ActivityNotFoundException e) {
        try {
          launcher.getPackageManager().getPackageInfo(GOOGLE_QSB, 0);
          LauncherAppsCompat.getInstance(launcher).showAppDetailsForProfile(new ComponentName(GOOGLE_QSB, ".SearchActivity"), Process.myUserHandle());
        } catch (PackageManager.NameNotFoundException ex) {
          launcher.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://google.com")));
        }
      }
      
    }

    /**
     * Launches the voice command activity of the Google app. If none is found, the gesture
     * silently does nothing.
     */
    public static void startAssistant(Launcher launcher) {
        
	try {
        launcher.startActivity(new Intent(Intent.ACTION_VOICE_COMMAND)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .setPackage(GOOGLE_QSB));
      } catch (ActivityNotFoundException e2) {}
      
    }

    public static void startGoogleApp(Launcher launcher) {
        
	// Any exception from looking up or starting the launch intent is ignored, so a missing Google
	// app makes the gesture do nothing.
	try {
      launcher.startActivity(launcher.getPackageManager().getLaunchIntentForPackage(GOOGLE_QSB));
        } catch (Exception e) {}

    }

    public static void defaultScreen(Launcher launcher) {
        
	launcher.moveWorkspaceToDefaultScreen(true);

    }

    public static void lastScreen(Launcher launcher) {
        
	launcher.moveWorkspaceToLastScreen(true);

    }

    public static void firstScreen(Launcher launcher) {
        
	launcher.moveWorkspaceToFirstScreen(true);

    }

    public static void openAppDrawer(Launcher launcher) {
        
	launcher.showAppsView(true /* animated */, false /* updatePredictedApps */);

    }

    public static void openAppSearch(Launcher launcher) {
        
	launcher.showAppsViewWithSearch(true /* animated */, false /* updatePredictedApps */);

    }

    public static void KILL(Launcher launcher) {
        
        	Process.killProcess(Process.myPid());

    }

    public static void openOverview(Launcher launcher) {
        
	  launcher.showOverviewMode(true /* animated */);
	    
    }

    /**
     * Starts the package stored as the favorite app. Any exception thrown while looking up or
     * starting it shows the favorite_not_found toast instead.
     */
    public static void launchFavoriteApp(Launcher launcher) {
        
	try {
	String packageName = FavoriteApp(launcher);
        final Intent finalIntent = launcher.getPackageManager().getLaunchIntentForPackage(packageName);
        
        launcher.startActivity(finalIntent);

	} catch (Exception ex) {
        Toast.makeText(launcher, R.string.favorite_not_found, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns the stored favorite package name, or the empty default when none has been chosen.
     */
    public static String FavoriteApp(Context context) {
	    final SharedPreferences sharedPreferences = Utilities.getPrefs(context);
        return sharedPreferences.getString("pref_favorite_app", "");
    }

    public static void lockAndSleep(Launcher launcher){
	// The lock method is 0 when unset, which shows a hint toast. It is 1 for device admin, 2 for
	// screen timeout, 3 for root and 4 for the accessibility service. Any other stored value does
	// nothing.
	final int lockMethod = Utilities.getPrefs(launcher).getInt("pref_lock_method", 0);

        if (lockMethod == 0) {
            Toast.makeText(launcher, R.string.double_tap_to_lock_method_null, Toast.LENGTH_LONG).show();//lockMethod Null
        }

        // lock the device using one of the available methods
	if (lockMethod == 1) {
	    adminLock(launcher);
	}

	if (lockMethod == 2) {
            timeoutLock(launcher);
	}

	if (lockMethod == 3) {
            rootLock(launcher);
        }

	if (lockMethod == 4) {
            accessibilityLock(launcher);
        }

    }

    public static void settings(Launcher launcher){

	    // Opens the system Settings app in its own task, resetting that task if needed rather than
	    // stacking onto the launcher.
	    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    launcher.startActivity(intent, null);

    }

    public static void CPLsettings(Launcher launcher){

	    // Opens the launcher's own SettingsActivity with the same task flags as settings.
	    Intent intent = new Intent(launcher, SettingsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    launcher.startActivity(intent, null);

    }

    /**
     * Locks by running an input keyevent command through su. It therefore only works on a device
     * where a su binary exists and grants the request.
     */
    public static void rootLock(Launcher launcher){
        try {
                        // exec returns without waiting and the exit status is never checked. Only
                        // a failure to start the command reaches the toast. A refused su request
                        // passes silently. The streams are closed so that no descriptor is held.
                        java.lang.Process su = Runtime.getRuntime().exec(new String[]{"su", "-c", "input keyevent 26"});
                        su.getOutputStream().close();
                        su.getInputStream().close();
                        su.getErrorStream().close();
                    } catch (IOException e) {
                        Toast.makeText(launcher, R.string.double_tap_to_lock_no_root, Toast.LENGTH_LONG).show();
                    }

    }

    /**
     * Locking happens only when this app is an active device admin. Otherwise the add-admin screen
     * is opened with the double_tap_to_lock_hint explanation, and the user must repeat the gesture
     * once it is granted. A null policy manager makes the call do nothing.
     */
    public static void adminLock(Launcher launcher) {
		// check admin is active
		DevicePolicyManager mDPM = (DevicePolicyManager) launcher.getSystemService(Context.DEVICE_POLICY_SERVICE);
        	if (mDPM != null) {
            		if (!mDPM.isAdminActive(adminComponent(launcher))) {
                		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                		// Must name the same component passed to isAdminActive, so that granting
                		// this request makes the later check pass.
                		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent(launcher));
                		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, launcher.getString(R.string.double_tap_to_lock_hint));

                		launcher.startActivity(intent);
            		} else {
                		mDPM.lockNow();
		        }
        	}
    }

    /**
     * While the accessibility service is off, this opens the accessibility settings instead of
     * locking, as adminLock does for admin rights.
     */
    public static void accessibilityLock(Launcher launcher) {
        // A non-null static instance is taken to mean the service is running and can perform the
        // global lock action.
        if (LeanAccessibilityService.sInstance != null) {
            LeanAccessibilityService.sInstance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN);
        } else {
            launcher.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        }
    }

    /**
     * Builds the LeanDeviceAdmin component in this app's package, used for both the admin check
     * and the add-admin request.
     */
    private static ComponentName adminComponent(Context context) {
        return new ComponentName(context, LeanDeviceAdmin.class);
    }

    /**
     * Locks by starting LeanTimeoutActivity, which needs permission to write system settings.
     */
    public static void timeoutLock(Launcher launcher){
	if (Utilities.ATLEAST_MARSHMALLOW) {
            // From Marshmallow on, writing system settings needs user consent, so without it the
            // app's own page in the write-settings screen is opened. The lock then waits for the
            // next gesture.
            if (Settings.System.canWrite(launcher)) {
                LeanTimeoutActivity.startTimeout(launcher);
            } else {
                Intent grantPermission = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                grantPermission.setData(Uri.parse("package:" + launcher.getPackageName()));
                launcher.startActivity(grantPermission);
            }
        } else {
            // Before Marshmallow there is no canWrite check, so the timeout starts directly.
            LeanTimeoutActivity.startTimeout(launcher);
        }

    }
}
