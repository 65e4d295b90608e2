/*
 * Starts several settings screens with a stored pref_theme value and checks the background colour
 * their theme gives, the list without a divider and the styled title or header. start writes the
 * theme, builds the activity and checks the divider, and background reads
 * android.R.attr.colorBackground from the activity theme. start and background are package-private
 * so other settings tests can use them.
 */
package com.android.launcher3.whatau.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spanned;
import android.widget.ListView;

import com.android.launcher3.CustomTypefaceSpan;
import com.android.launcher3.R;
import com.android.launcher3.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /** Starts a screen with pref_theme stored; shared with the other settings tests. */
    static Activity start(Class<? extends Activity> screen, String theme) {
        // Committed before the activity is built so the screen reads this theme when it is
        // created.
        Utilities.getPrefs(RuntimeEnvironment.getApplication()).edit().putString("pref_theme", theme).commit();
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // Every screen started here must have a list with no divider, or start itself fails.
        assertNull(((ListView) activity.findViewById(android.R.id.list)).getDivider());
        return activity;
    }

    static int background(Activity activity) {
        // Reads the theme's background colour, or 0 if the attribute is unset; the TypedArray is
        // recycled after.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    /** A screen with the animated header of logo, title and subtitle. */
    private static void assertHeaderScreen(Class<? extends Activity> screen, String theme, int expected) {
        Activity activity = start(screen, theme);
        assertEquals(expected, background(activity));
        // Screens with the header mark their title view as selected.
        assertTrue(activity.findViewById(R.id.title).isSelected());
    }

    @Test
    public void debugOpensDark() {
        assertHeaderScreen(Debug.class, "5", 0xFF202124);
    }

    @Test
    public void shortcutsOpensBlack() {
        assertHeaderScreen(Shortcuts.class, "4", Color.BLACK);
    }

    @Test
    public void widgetsOpensBlack() {
        assertHeaderScreen(Widgets.class, "6", Color.BLACK);
    }

    @Test
    public void searchBarButtonsOpensDarkWithItsTitleInGoogleSans() {
        Activity activity = start(Search_bar_buttons.class, "3");
        assertEquals(0xFF202124, background(activity));
        Spanned title = (Spanned) activity.getActionBar().getTitle();
        assertEquals(1, title.getSpans(0, title.length(), CustomTypefaceSpan.class).length);
    }

    @Test
    public void themeInSettingsOffKeepsTheLightTheme() {
        // With pref_theme_in_settings off the screen keeps the light background, though theme "3"
        // gives the dark background in the search bar test.
        Utilities.getPrefs(RuntimeEnvironment.getApplication()).edit().putBoolean("pref_theme_in_settings", false).commit();
        assertHeaderScreen(Debug.class, "3", 0xFFFAFAFA);
    }
}
