/*
 * A single interactive network constant valued 20, the element type of InteractiveConfig's network
 * array; fromInteger returns null for other ints.
 */
package com.draviza.mediation.constants;

public enum InteractiveAdNetwork {
    MINTEGRALINTERACTIVE(20);

    private final int value;

    InteractiveAdNetwork(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static InteractiveAdNetwork fromInteger(int value) {
        for (InteractiveAdNetwork item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
