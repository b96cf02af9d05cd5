/*
 * Network names that can have adapters, valued 1, 2, 11 and 12, the same values as the
 * interstitial and rewarded network enums; getAdNetworks converts between them by value.
 */
package com.draviza.mediation.constants;

public enum AdNetworkName {
    CHARTBOOST(1),
    VUNGLEADS(2),
    CHARTBOOSTREWARDEDVIDEO(11),
    VUNGLEREWARDED(12);

    private final int value;

    AdNetworkName(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AdNetworkName fromInteger(int value) {
        for (AdNetworkName item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
