package com.draviza.mediation.helper;

public class DeviceUtils {

    // [0] getStackTrace, [1] this method, [2] the method that asks
    public static String getMethodName() {
        return Thread.currentThread().getStackTrace()[2].getMethodName();
    }
}
