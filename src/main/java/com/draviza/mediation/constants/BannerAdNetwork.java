/*
 * A single banner network constant valued 40, the type used by BannerConfig's network fields;
 * fromInteger returns null for other ints.
 */
package com.draviza.mediation.constants;

public enum BannerAdNetwork {
    CONSOLIADSBANNER(40);

    private final int value;

    BannerAdNetwork(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static BannerAdNetwork fromInteger(int value) {
        for (BannerAdNetwork item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
