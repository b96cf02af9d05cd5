/*
 * Show modes valued 0 and 1; the mediation singleton starts with RoundRobin and setShowAdMechanism
 * replaces it. fromInteger returns null for other ints.
 */
package com.draviza.mediation.constants;

public enum DraviZaShowAdMechanism {
    RoundRobin(0),
    Priority(1);

    private final int value;

    DraviZaShowAdMechanism(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static DraviZaShowAdMechanism fromInteger(int value) {
        for (DraviZaShowAdMechanism item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
