package com.draviza.mediation.helper;

/**
 * Holds static helpers only; nothing here keeps state.
 */
public class DeviceUtils {

    // [0] this method, [1] the method that asks (a Throwable's trace holds no frames of the runtime's own)
    public static String getMethodName() {
        return new Throwable().getStackTrace()[1].getMethodName();
    }
}
