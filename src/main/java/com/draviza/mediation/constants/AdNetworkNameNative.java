/*
 * A single native network constant valued 30; fromInteger returns it for 30 and null for any other
 * int.
 */
package com.draviza.mediation.constants;

public enum AdNetworkNameNative {
    CONSOLIADSNATIVE(30);

    private final int value;

    AdNetworkNameNative(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AdNetworkNameNative fromInteger(int value) {
        for (AdNetworkNameNative item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
