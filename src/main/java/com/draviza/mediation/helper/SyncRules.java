package com.draviza.mediation.helper;

import android.text.TextUtils;

public class SyncRules {

    // a session sync is needed while no stats array is kept from a full sync
    public static boolean shouldSync(String statsArray) {
        return TextUtils.isEmpty(statsArray);
    }
}
