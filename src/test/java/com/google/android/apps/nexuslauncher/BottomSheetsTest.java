/*
 * Tests the launcher's bottom sheets inside a live NexusLauncherActivity: the settings sheet's
 * buttons, donation flow, the colour sheet, the more-options sheet and the label editor. show
 * inflates a sheet against the drag layer and fills it for one fixed mail-app item. top reads the
 * newest child of the drag layer, which the tests use to find a sheet opened by another one. next
 * and press drain the main looper so posted starts and dialog actions land before asserts. Labels
 * and colours are checked through the shared and user-label preferences.
 */
package com.google.android.apps.nexuslauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherTest;
import com.android.launcher3.R;
import com.android.launcher3.Utilities;
import com.android.launcher3.colorpicker.ColorPickerView;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetsTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Every sheet here is shown for this one app item; its component also keys the user label in
     * the last test.
     */
    private final ItemInfo mItem = new ItemInfo("Mail", new ComponentName("com.example.mail", "com.example.mail.Main"));
    private Launcher mLauncher;
    private FrameLayout mDragLayer;

    @Before
    public void setUp() {
        // The launcher is built through create, start and resume, and its drag layer is where the
        // sheets in these tests were found.
        mLauncher = Robolectric.buildActivity(NexusLauncherActivity.class).setup().get();
        mDragLayer = mLauncher.getDragLayer();
    }

    /**
     * Inflated without attaching, since populateAndShow fills the sheet for the item and puts it
     * on screen; the unchecked cast throws if the layout's root is not the expected type.
     */
    private <T extends WidgetsBottomSheet> T show(int layout) {
        @SuppressWarnings("unchecked")
        T sheet = (T) mLauncher.getLayoutInflater().inflate(layout, mDragLayer, false);
        sheet.populateAndShow(mItem);
        return sheet;
    }

    /**
     * The last child is the view added most recently, such as a sheet opened from another sheet.
     */
    private View top() {
        return mDragLayer.getChildAt(mDragLayer.getChildCount() - 1);
    }

    /**
     * Drains the looper first because some sheets post their activity start.
     */
    private Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(mLauncher).getNextStartedActivity();
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsSheetButtonsStartTheirScreens() {
        SettingsBottomSheet sheet = show(R.layout.settings_bottom_sheet);
        int[] buttons = {R.id.button_home, R.id.button_drawer, R.id.button_folders, R.id.button_dock,
                R.id.button_theme, R.id.button_behavior, R.id.button_shortcuts, R.id.button_gestures,
                R.id.button_notification, R.id.button_backup, R.id.button_debug, R.id.button_information};
        Class<?>[] screens = {Homescreen.class, Drawer.class, Folders.class, Dock.class, Theme.class,
                Behavior.class, Shortcuts.class, Gestures.class, Notifications.class, Backup.class,
                Debug.class, About.class};
        // The two arrays pair button and screen by index, so they must stay the same length and
        // order.
        for (int i = 0; i < buttons.length; i++) {
            sheet.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }

        // The default row's view is hidden, yet its button still closes the sheet and starts the
        // home chooser.
        assertEquals(View.GONE, sheet.findViewById(R.id.button_default_view).getVisibility());
        sheet.findViewById(R.id.button_default).performClick();
        assertNull(sheet.getParent());
        assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void donateOpensPayPalOrTheStoreAndThenOffersToHideTheRow() {
        SettingsBottomSheet sheet = show(R.layout.settings_bottom_sheet);
        sheet.findViewById(R.id.button_donate).performClick();
        // The positive button opens the PayPal link; one second later the row to hide the donation
        // appears.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("http://paypal.me/exampledev", next().getDataString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.button_donate_hide_view).getVisibility());
        sheet.findViewById(R.id.button_donate_hide).performClick();
        assertEquals(View.GONE, sheet.findViewById(R.id.button_donate_view).getVisibility());

        // With a browser and the check activities added, the negative button opens the store page
        // instead.
        LauncherTest.addBrowserAndCheckActivities();
        sheet.findViewById(R.id.button_donate).performClick();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.donationapp", next().getDataString());
    }

    @Test
    public void colorSheetStoresTheColourOnCloseAndSaveOpensTheEditSheet() {
        // The stored colour is loaded into the picker when the sheet is shown; the reset button
        // sets it to white.
        Utilities.putIntValueToPrefs(mApp, "pref_background_color", 0xFF00FF00);
        ColorBottomSheet sheet = show(R.layout.color_bottom_sheet);
        ColorPickerView picker = (ColorPickerView) sheet.findViewById(R.id.colorPicker);
        assertEquals(0xFF00FF00, picker.getColor());
        sheet.findViewById(R.id.reset_icon_button).performClick();
        assertEquals(Color.WHITE, picker.getColor());

        picker.setColor(0xFF0000FF);
        // Saving closes the sheet and stores the colour at once, and after 800 ms an edit sheet is
        // on top.
        sheet.findViewById(R.id.save).performClick();
        assertNull(sheet.getParent());
        assertEquals(0xFF0000FF, Utilities.getPrefs(mApp).getInt("pref_background_color", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(top() instanceof EditBottomSheet);
    }

    @Test
    public void colorPickerPicksByTouch() {
        ColorPickerView picker = new ColorPickerView(mLauncher, null);
        // Laid out at 400 by 200: a touch at the top left picks red, one at the bottom right picks
        // black.
        picker.layout(0, 0, 400, 200);
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(Color.RED, picker.getColor());
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 399, 200, 0));
        assertEquals(Color.BLACK, picker.getColor());
    }

    @Test
    public void moreOptionsNeedWorkspaceEditAndLeadToTheLabelEditor() {
        Utilities.getPrefs(mApp).edit().putBoolean("pref_workspace_edit", false).commit();
        // With workspace edit off there is no listener at all.
        assertNull(new MoreOptionsShortcut().getOnClickListener(mLauncher, mItem));
        Utilities.getPrefs(mApp).edit().putBoolean("pref_workspace_edit", true).commit();

        SettingsBottomSheet open = show(R.layout.settings_bottom_sheet);
        // The listener is called with a null view; it closes the open settings sheet and puts a
        // more-options sheet titled with the item's label on top.
        new MoreOptionsShortcut().getOnClickListener(mLauncher, mItem).onClick(null);
        assertNull(open.getParent());
        MoreOptionsBottomSheet more = (MoreOptionsBottomSheet) top();
        assertEquals("Mail", ((TextView) more.findViewById(R.id.more_options_title)).getText().toString());

        more.findViewById(R.id.more_options_edit).performClick();
        EditBottomSheet edit = (EditBottomSheet) top();
        ((EditText) edit.findViewById(R.id.edit_label)).setText("Post");
        edit.findViewById(R.id.edit_save).performClick();
        assertNull(edit.getParent());

        // The app is added after the label is saved, and the drawer list then shows the user label
        // instead of the app's own.
        LauncherTest.addApp("com.example.mail", "Mail");
        mLauncher.showAppsView(false, false);
        assertTrue(LauncherTest.labels((ListView) mLauncher.findViewById(R.id.apps_list)).contains("Post"));
    }

    @Test
    public void anEmptyLabelBringsBackTheAppsOwn() {
        Utilities.getUserLabelsPrefs(mApp).edit().putString(mItem.targetComponent.flattenToString(), "Post").commit();
        EditBottomSheet edit = show(R.layout.edit_bottom_sheet);
        ((EditText) edit.findViewById(R.id.edit_label)).setText(" ");
        edit.findViewById(R.id.edit_save).performClick();
        assertFalse(Utilities.getUserLabelsPrefs(mApp).contains(mItem.targetComponent.flattenToString()));
    }
}
