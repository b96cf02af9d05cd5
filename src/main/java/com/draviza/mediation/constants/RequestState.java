/*
 * Adapter load states valued 0 to 3. Every AdNetwork starts at Idle, and changeAdNetworkLoadState
 * overwrites the state; fromInteger returns null otherwise.
 */
package com.draviza.mediation.constants;

public enum RequestState {
    Idle(0),
    Requested(1),
    Completed(2),
    Failed(3);

    private final int value;

    RequestState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static RequestState fromInteger(int value) {
        for (RequestState item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
