/*
 * Two banner sizes valued 0 and 1, as stored in BannerConfig; fromInteger returns null for any
 * other int.
 */
package com.draviza.mediation.constants;

public enum BannerSize {
    Banner(0),
    MediumRectangle(1);

    private final int value;

    BannerSize(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static BannerSize fromInteger(int value) {
        for (BannerSize item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
