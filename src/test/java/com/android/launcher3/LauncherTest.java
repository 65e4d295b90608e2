/*
 * Robolectric tests of the launcher's apps view, with native graphics so the screenshot helper
 * draws real pixels. Apps are registered through the package manager shadow with a MAIN/LAUNCHER
 * filter. Locked apps go into locked-app-set and custom labels into the user-label preferences. A
 * fresh NexusLauncherActivity is then built and its list is read through the adapter. GesturesTest
 * and LockedAppsTest reuse the static helpers.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.apps.nexuslauncher.NexusLauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

    /** Registers a launchable app; shared with the other tests. */
    public static ComponentName addApp(String packageName, String label) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity class is the package plus ".Main", so addApp("com.example.mail", "Mail")
        // gives com.example.mail/com.example.mail.Main labelled Mail.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
        return component;
    }

    /** Registers a browser for https pages only, and makes starting an unresolved activity fail. */
    public static void addBrowserAndCheckActivities() {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        // With checkActivities(true), starting an activity that no registered filter resolves
        // throws instead of only being recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /**
     * Returns the adapter's items in adapter order, cast to String, so each item must be a String
     * label.
     */
    public static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add((String) adapter.getItem(i));
        }
        return labels;
    }

    @Test
    public void appsViewListsSearchesAndLaunchesUnlockedApps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName mail = addApp("com.example.mail", "Mail");
        addApp("com.example.maps", "Maps");
        addApp("com.example.secret", "Secret");
        // Secret is locked before the launcher is built, so it must be missing from the very first
        // list.
        Utilities.getPrefs(context).edit()
                .putStringSet("locked-app-set", Collections.singleton("com.example.secret")).apply();

        Launcher launcher = Robolectric.buildActivity(NexusLauncherActivity.class).setup().get();
        View appsView = launcher.findViewById(R.id.apps_view);
        assertEquals(View.GONE, appsView.getVisibility());

        launcher.showAppsView(true, false);
        ListView list = (ListView) launcher.findViewById(R.id.apps_list);
        List<String> shown = labels(list);
        assertTrue(shown.contains("Mail") && shown.contains("Maps"));
        assertFalse(shown.contains("Secret"));
        screenshot(launcher);

        ((EditText) launcher.findViewById(R.id.apps_search)).setText("MAI");
        assertEquals(Collections.singletonList("Mail"), labels(list));
        list.performItemClick(null, 0, 0);
        assertEquals(mail, shadowOf(launcher).getNextStartedActivity().getComponent());

        launcher.onBackPressed();
        assertEquals(View.GONE, appsView.getVisibility());
    }

    @Test
    public void appsViewSortsByTheShownLabel() {
        addApp("com.example.zebra", "Zebra Notes");
        ComponentName calculator = addApp("com.example.calculator", "Calculator");
        addApp("com.example.maps", "Maps");
        addApp("com.example.banking", "Banking");
        // Calculator is renamed My Sums, so sorting by the shown label places it between Maps and
        // Zebra Notes rather than first. retainAll drops any other apps the environment lists.
        Utilities.getUserLabelsPrefs(RuntimeEnvironment.getApplication()).edit()
                .putString(calculator.flattenToString(), "My Sums").apply();
        Launcher launcher = Robolectric.buildActivity(NexusLauncherActivity.class).setup().get();
        launcher.showAppsView(false, false);
        List<String> shown = labels((ListView) launcher.findViewById(R.id.apps_list));
        shown.retainAll(Arrays.asList("Banking", "My Sums", "Maps", "Zebra Notes"));
        assertEquals(Arrays.asList("Banking", "Maps", "My Sums", "Zebra Notes"), shown);
    }

    @Test
    public void openAppsViewReloadsWhenTheLauncherReturns() {
        addApp("com.example.maps", "Maps");
        ActivityController<NexusLauncherActivity> controller = Robolectric.buildActivity(NexusLauncherActivity.class).setup();
        controller.get().showAppsView(false, false);
        // Maps is locked while the launcher is stopped, so its absence after restart shows the
        // list is rebuilt when the launcher returns.
        controller.pause().stop();
        Utilities.getPrefs(RuntimeEnvironment.getApplication()).edit()
                .putStringSet("locked-app-set", Collections.singleton("com.example.maps")).apply();
        controller.restart().start().resume();
        assertFalse(labels((ListView) controller.get().findViewById(R.id.apps_list)).contains("Maps"));
    }

    /**
     * Idles the looper so pending layout has run, then draws the decor view into a bitmap and
     * writes it to target/launcher.png. A decor view of zero width or height would make
     * createBitmap throw.
     */
    private static void screenshot(Launcher launcher) throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = launcher.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
