/*
 * Banner positions Top and Bottom valued 0 and 1; fromInteger maps them back and returns null
 * otherwise.
 */
package com.draviza.mediation.constants;

public enum BannerPosition {
    Top(0),
    Bottom(1);

    private final int value;

    BannerPosition(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static BannerPosition fromInteger(int value) {
        for (BannerPosition item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
