/*
 * Rewarded networks that a scene can list, valued 10 to 12. Values 11 and 12 equal AdNetworkName
 * values, while 10 matches none, so getAdNetworks leaves it out.
 */
package com.draviza.mediation.constants;

public enum RewardedAdNetwork {
    CONSOLIADSREWARDEDVIDEO(10),
    CHARTBOOSTREWARDEDVIDEO(11),
    VUNGLEREWARDED(12);

    private final int value;

    RewardedAdNetwork(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static RewardedAdNetwork fromInteger(int value) {
        for (RewardedAdNetwork item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
