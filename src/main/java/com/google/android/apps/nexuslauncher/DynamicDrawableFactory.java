/*
 * Builds launcher icons and routes clock apps to clock drawers. For application items on Oreo and
 * later whose target is a clock and whose user is the current one, the default dynamic clock is
 * drawn when the default icon pack is active or the component is listed in default-icons-set.
 * Otherwise the active icon pack's drawable for that component is loaded. If that drawable is
 * adaptive and registered as a pack clock, it is drawn with the pack's clock data. Every other
 * case falls through to the base factory.
 */
package com.google.android.apps.nexuslauncher;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;

import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.IconCache;
import com.android.launcher3.IconsHandler;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.Utilities;
import com.android.launcher3.graphics.AdaptiveIconDrawableCompat;
import com.android.launcher3.graphics.DrawableFactory;
import com.google.android.apps.nexuslauncher.clock.CustomClock;
import com.google.android.apps.nexuslauncher.clock.DynamicClock;

import java.util.HashSet;
import java.util.Set;

public class DynamicDrawableFactory extends DrawableFactory {
    private Context mContext;
    private final DynamicClock mDynamicClockDrawer;
    private final CustomClock mCustomClockDrawer;
    private IconsHandler mIconsHandler;

    public DynamicDrawableFactory(Context context) {
        mContext = context;
        mIconsHandler = IconCache.getIconsHandler(context);
        mDynamicClockDrawer = new DynamicClock(context);
        mCustomClockDrawer = new CustomClock(context);

    }

    @Override
    public FastBitmapDrawable newIcon(Bitmap icon, ItemInfo info) {
        // Read on each call, so edits to the set affect the next icon built. An empty set is used
        // when the key is absent.
        Set<String> defaultPackSet = Utilities.getPrefs(mContext).getStringSet("default-icons-set", new HashSet<String>());
        if (info != null && Utilities.ATLEAST_OREO && info.itemType == LauncherSettings.Favorites.ITEM_TYPE_APPLICATION) {
            if (DynamicClock.isComponentClock(info.getTargetComponent(), mContext) &&
                    info.user.equals(Process.myUserHandle())) {
                // A component listed in default-icons-set, matched by its ComponentName string
                // form, keeps the default clock even while an icon pack is active.
                if (mIconsHandler.isDefaultIconPack() || defaultPackSet == null || defaultPackSet.contains(info.getTargetComponent().toString()))
                    return mDynamicClockDrawer.drawIcon(icon);
                else {
                    ComponentName toImitate = info.getTargetComponent();
                    // mAppFilterDrawables maps the component's string form to a drawable name, and
                    // getDrawableId turns that name into a resource id in the current pack.
                    String drawableName = mIconsHandler.mAppFilterDrawables.get(toImitate.toString());
                    int id = mIconsHandler.getDrawableId(null, drawableName, true);
                    Drawable drawable = mContext.getPackageManager().getDrawable(mIconsHandler.getCurrentIconPackPackageName(), id, null);
                    // Only an adaptive drawable whose id is registered in packClocks gets the
                    // custom clock. Its background and foreground are rewrapped in the compat
                    // class before drawing.
                    if(mIconsHandler.packClocks.containsKey(id) && drawable instanceof AdaptiveIconDrawable) {
                        AdaptiveIconDrawable adaptiveIconDrawable = (AdaptiveIconDrawable) drawable;
                        AdaptiveIconDrawableCompat drawableCompat = new AdaptiveIconDrawableCompat(
                                adaptiveIconDrawable.getBackground(), adaptiveIconDrawable.getForeground(), mContext);
                        return mCustomClockDrawer.drawIcon(icon,drawableCompat,mIconsHandler.packClocks.get(id));
                    }




                }
            }

        }
        // Reached for non-application items, pre-Oreo devices, non-clock targets, other users, and
        // pack drawables that are not adaptive or not registered.
        return super.newIcon(icon, info);
    }
}
