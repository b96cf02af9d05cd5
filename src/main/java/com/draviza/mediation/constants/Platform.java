/*
 * Two store platforms valued 0 and 1; fromInteger converts back and returns null for any other
 * int.
 */
package com.draviza.mediation.constants;

public enum Platform {
    Google(0),
    Amazon(1);

    private final int value;

    Platform(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static Platform fromInteger(int value) {
        for (Platform item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
