/*
 * Interstitial networks that a scene can list, valued 0 to 2. Values 1 and 2 equal AdNetworkName
 * values, while 0 has no counterpart, so getAdNetworks drops it.
 */
package com.draviza.mediation.constants;

public enum InterstitialAdNetwork {
    DRAVIZA(0),
    CHARTBOOST(1),
    VUNGLEADS(2);

    private final int value;

    InterstitialAdNetwork(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static InterstitialAdNetwork fromInteger(int value) {
        for (InterstitialAdNetwork item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
