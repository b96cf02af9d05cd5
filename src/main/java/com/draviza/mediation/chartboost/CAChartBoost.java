/*
 * Adapts the Chartboost SDK's interstitial ad to the mediation framework's AdNetwork contract,
 * using one fixed location for every SDK call. initialize passes the stored IDs to the shared
 * CAChartBoostManager, which starts the SDK. requestAd reports an interstitial that is already
 * cached right away. Otherwise it flags the manager and asks the SDK to cache one, and the result
 * arrives later through the manager's delegate. showAd and isAdAvailable both depend on the SDK's
 * cache for that location, so initialize has to run first.
 */
package com.draviza.mediation.chartboost;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.draviza.mediation.AdNetwork;
import com.draviza.mediation.CALogManager;
import com.draviza.mediation.DraviZa;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.constants.RequestState;

public class CAChartBoost extends AdNetwork {

    /**
     * The same location string is passed to every cache, availability and show call, so all
     * interstitials here share one slot.
     */
    String CB_LOCATION = "Default";

    @Override
    public boolean initialize(String appId, String jsonData, boolean isTestEnabled,Activity activity) {
        // Both IDs are read from the inherited adIDs map rather than from the appId or jsonData
        // arguments, and both must pass isValidId.
        if (isValidId(adIDs.get("appID")) && isValidId(adIDs.get("adUnitID"))){
            CALogManager.Instance().Log( CALogManager.LogType.INFO, getClass().getSimpleName(), "initialize", "called ", "");
            // This uses DraviZa's activity rather than the activity argument. adUnitID goes in as
            // the manager's appSig and isTestEnabled as isChildren.
            CAChartBoostManager.Instance().initialize(DraviZa.Instance().getActivity(), adIDs.get("appID"), adIDs.get("adUnitID"), isTestEnabled);
            isInitialized = true;
        }else {
            CALogManager.Instance().Log( CALogManager.LogType.INFO, getClass().getSimpleName(), "initialize", "Failed to call initialize" , adIDs.get("appID"));
            isInitialized = false;
        }
        // This returns true in both branches, so callers learn the outcome only from
        // isInitialized.
        return true;
    }

    @Override
    public void requestAd(PlaceholderName placementName) {
        CALogManager.Instance().Log( CALogManager.LogType.INFO, getClass().getSimpleName(), "requestAd", "called ", "");
        isAdLoaded = RequestState.Requested;
        try {
            // A cached interstitial is reported as loaded at once, without asking the SDK for
            // another.
            if (Chartboost.hasInterstitial(CB_LOCATION)) {
                isAdLoaded = RequestState.Completed;
                DraviZa.Instance().onAdLoadSuccess(AdNetworkName.CHARTBOOST,AdFormat.INTERSTITIAL);
            } else {
                // The flag must be set before caching starts, or the manager's delegate drops the
                // cache or failure callback and no load result is ever reported.
                CAChartBoostManager.Instance().setRequestedInterstitial(true);
                Chartboost.cacheInterstitial(CB_LOCATION);
            }
        }catch (Exception e){
            isAdLoaded = RequestState.Failed;
            DraviZa.Instance().onAdLoadFailed(AdNetworkName.CHARTBOOST,AdFormat.INTERSTITIAL);
        }
    }

    @Override
    public boolean showAd(Activity activity) {
        if (Chartboost.hasInterstitial(CB_LOCATION)) {
            Chartboost.setAutoCacheAds(false);
            // Clearing the flag makes later cache callbacks ignored until requestAd sets it again.
            CAChartBoostManager.Instance().setRequestedInterstitial(false);
            // The show runs on the UI thread and true is returned once it is posted. The actual
            // display is reported later through didDisplayInterstitial.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Chartboost.showInterstitial(CB_LOCATION);
                }
            });
            return  true;
        } else {
            return false;
        }

    }

    @Override
    public boolean isAdAvailable(PlaceholderName placementName) {
        if (Chartboost.hasInterstitial(CB_LOCATION)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getSdkVersion() {
        return CAChartBoostManager.SDK_VERSION;
    }


}
