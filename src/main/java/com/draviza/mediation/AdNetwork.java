/*
 * Base type for one ad network adapter. Subclasses implement initialize, requestAd, showAd and
 * isAdAvailable. The public fields hold the IDs that the mediation singleton puts in, the
 * initialized flag, and the load state that changeAdNetworkLoadState overwrites.
 */
package com.draviza.mediation;

import android.app.Activity;

import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.constants.RequestState;

import java.util.HashMap;

public abstract class AdNetwork {
    public HashMap<String, String> adIDs = new HashMap<>();
    public boolean isInitialized = false;
    public RequestState isAdLoaded = RequestState.Idle;

    public abstract boolean initialize(String appId, String jsonData, boolean isTestEnabled, Activity activity);

    public abstract void requestAd(PlaceholderName placementName);

    public abstract boolean showAd(Activity activity);

    public abstract boolean isAdAvailable(PlaceholderName placementName);

    public boolean isInitialized() {
        return isInitialized;
    }

    public String getSdkVersion() {
        return "";
    }

    public boolean isValidId(String id) {
        return id != null && !id.trim().isEmpty();
    }
}
