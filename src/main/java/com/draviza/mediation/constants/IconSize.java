/*
 * Three icon sizes valued 0, 1 and 2; fromInteger returns null for any value outside that range.
 */
package com.draviza.mediation.constants;

public enum IconSize {
    Small(0),
    Medium(1),
    Large(2);

    private final int value;

    IconSize(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static IconSize fromInteger(int value) {
        for (IconSize item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
