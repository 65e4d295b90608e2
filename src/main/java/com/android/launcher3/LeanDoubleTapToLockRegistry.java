package com.android.launcher3;

/**
 * Held by Gestures; it keeps no state.
 */
public class LeanDoubleTapToLockRegistry {
}
