/*
 * Ad formats valued 0 and 1; fromInteger scans the constants and returns null for any other int.
 */
package com.draviza.mediation.constants;

public enum AdFormat {
    INTERSTITIAL(0),
    REWARDED(1);

    private final int value;

    AdFormat(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AdFormat fromInteger(int value) {
        for (AdFormat item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
