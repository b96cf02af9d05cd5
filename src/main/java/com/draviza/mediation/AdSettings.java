/*
 * Saves and reads the stats array string in the preferences store under one fixed key; reading
 * gives an empty string when nothing was saved.
 */
package com.draviza.mediation;

import com.draviza.mediation.helper.PrefsStore;

public class AdSettings {
    private static final String STATS_ARRAY_KEY = "statsArray";

    public static String getStatsArray() {
        return PrefsStore.getString(STATS_ARRAY_KEY, "");
    }

    public static void setStatsArray(String statsArray) {
        PrefsStore.putString(STATS_ARRAY_KEY, statsArray);
    }
}
