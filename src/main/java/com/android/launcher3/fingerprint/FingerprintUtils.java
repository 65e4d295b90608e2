package com.android.launcher3.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

/**
 * Tells whether the fingerprint sensor can be used to unlock.
 */
public class FingerprintUtils {

    public enum SensorState {
        NOT_SUPPORTED, NOT_BLOCKED, NO_FINGERPRINTS, READY
    }

    public static boolean isSensorStateAt(SensorState state, Context context) {
        return sensorState(context) == state;
    }

    private static SensorState sensorState(Context context) {
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);
        if (!fingerprintManager.isHardwareDetected()) {
            return SensorState.NOT_SUPPORTED;
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (!keyguardManager.isKeyguardSecure()) {
            return SensorState.NOT_BLOCKED;
        }
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            return SensorState.NO_FINGERPRINTS;
        }
        return SensorState.READY;
    }
}
