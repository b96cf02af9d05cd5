/*
 * A single icon network constant valued 50, the type of IconConfig's network; fromInteger returns
 * null for anything but 50.
 */
package com.draviza.mediation.constants;

public enum IconAdNetwork {
    CONSOLIADSICONAD(50);

    private final int value;

    IconAdNetwork(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static IconAdNetwork fromInteger(int value) {
        for (IconAdNetwork item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
