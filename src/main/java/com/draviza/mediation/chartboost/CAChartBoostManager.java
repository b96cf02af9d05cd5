/*
 * Starts the Chartboost SDK once and translates its delegate callbacks into DraviZa mediation
 * events. initialize applies the consent setting, builds the delegate, starts the SDK, turns off
 * auto-caching and logging, and then installs the delegate. Adapters set the requestedInterstitial
 * and requestedRewarded flags, and these gate only the load callbacks, so ads the SDK caches
 * without a pending request are ignored. Display, click, close and reward callbacks are always
 * forwarded. setUserConsent only takes effect if it is called before initialize.
 */
package com.draviza.mediation.chartboost;

import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.draviza.mediation.CALogManager;
import com.draviza.mediation.DraviZa;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.constants.RequestState;

public class CAChartBoostManager {
    /**
     * The adapter's getSdkVersion reports this constant string.
     */
    public static final String SDK_VERSION = "8.1.0";
    /**
     * The instance is created on the first Instance() call and shared afterwards by every caller.
     */
    private static CAChartBoostManager _instance;

    /**
     * This value is read only inside initialize, so changing it after startup has no effect on the
     * SDK.
     */
    private boolean userConsent = true; // by default yes
    /**
     * Once set, later initialize calls do nothing, even if they pass different IDs or a different
     * consent setting.
     */
    private boolean isInitialized = false;

    /**
     * These flags gate the cache and load-failure callbacks, and they stay false until an adapter
     * sets them.
     */
    private boolean requestedInterstitial;
    private boolean requestedRewarded;

    public static CAChartBoostManager Instance() {
        if (_instance == null) {
            _instance = new CAChartBoostManager();
        }

        return _instance;
    }
    /**
     * The isChildren argument is not used in this method.
     */
    public void initialize(Context context, String appID, String appSig, boolean isChildren) {
        if (!isInitialized) {
            // Consent true maps to YES_BEHAVIORAL and false maps to NO_BEHAVIORAL, and it is set
            // before the SDK starts.
            if (userConsent) {
                Chartboost.setPIDataUseConsent(context, Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL);
            } else {
                Chartboost.setPIDataUseConsent(context, Chartboost.CBPIDataUseConsent.NO_BEHAVIORAL);
            }
            // The delegate must be built here because setDelegate below installs whatever this
            // field holds, and before this call the field is still null.
            initChartboostDelegate();
            Chartboost.startWithAppId(context, appID, appSig);
            // With auto-caching off, the SDK caches only when asked through cacheInterstitial,
            // which keeps load callbacks tied to explicit requests.
            Chartboost.setAutoCacheAds(false);
            Chartboost.setLoggingLevel(CBLogging.Level.NONE);
            Chartboost.setDelegate(chartboostDelegate);
            isInitialized = true;
        }
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public void setUserConsent(boolean userConsent) {
        this.userConsent = userConsent;
    }

    public void setRequestedInterstitial(boolean requestedInterstitial) {
        this.requestedInterstitial = requestedInterstitial;
    }

    public void setRequestedRewarded(boolean requestedRewarded) {
        this.requestedRewarded = requestedRewarded;
    }

    /**
     * This field stays null until initialize runs initChartboostDelegate.
     */
    private ChartboostDelegate chartboostDelegate = null;

    private void initChartboostDelegate() {
        chartboostDelegate = new ChartboostDelegate() {
            /* Interstitial */
            @Override
            public boolean shouldDisplayInterstitial(String location) {
                // Returning true lets the SDK display every interstitial it is asked to show, at
                // any location.
                return true;
            }

            @Override
            public boolean shouldDisplayRewardedVideo(String s) {
                return true;
            }

            @Override
            public void didCacheInterstitial(String location) {
                // Without a pending request the cache result is dropped, so DraviZa never sees a
                // load it did not ask for.
                if (!requestedInterstitial){
                    return;
                }
                CALogManager.Instance().Log( CALogManager.LogType.INFO, getClass().getSimpleName(), "didCacheInterstitial", "loaded ad for location ", location);
                // The network's load state is set to Completed before listeners are told of the
                // success.
                DraviZa.Instance().changeAdNetworkLoadState(AdNetworkName.CHARTBOOST, RequestState.Completed);
                DraviZa.Instance().onAdLoadSuccess(AdNetworkName.CHARTBOOST,AdFormat.INTERSTITIAL);
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                if (!requestedInterstitial){
                    return;
                }
                // Only the error's enum name is logged, and the failure is then marked Failed and
                // forwarded.
                CALogManager.Instance().Log( CALogManager.LogType.INFO, getClass().getSimpleName(), "onAdLoadFailed Callback", "Failed to load ad with error", "" + error.name());
                DraviZa.Instance().changeAdNetworkLoadState(AdNetworkName.CHARTBOOST, RequestState.Failed);
                DraviZa.Instance().onAdLoadFailed(AdNetworkName.CHARTBOOST,AdFormat.INTERSTITIAL);

            }

            // Dismiss is left empty, and the close callback alone reports onAdClosed.
            @Override
            public void didDismissInterstitial(String location) {
            }

            @Override
            public void didCloseInterstitial(String location) {
                DraviZa.Instance().onAdClosed(AdNetworkName.CHARTBOOST,AdFormat.INTERSTITIAL);
            }

            @Override
            public void didClickInterstitial(String location) {
                DraviZa.Instance().onAdClick(AdNetworkName.CHARTBOOST,AdFormat.INTERSTITIAL);
            }

            @Override
            public void didDisplayInterstitial(String location) {
                DraviZa.Instance().onAdShowSuccess(AdNetworkName.CHARTBOOST,AdFormat.INTERSTITIAL);
            }


            // Rewarded results are reported under CHARTBOOSTREWARDEDVIDEO. They pass this check
            // only after setRequestedRewarded(true) has been called.
            @Override
            public void didCacheRewardedVideo(String location) {
                if (!requestedRewarded){
                    return;
                }
                DraviZa.Instance().changeAdNetworkLoadState(AdNetworkName.CHARTBOOSTREWARDEDVIDEO, RequestState.Completed);
                DraviZa.Instance().onAdLoadSuccess(AdNetworkName.CHARTBOOSTREWARDEDVIDEO,AdFormat.REWARDED);
            }

            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                if (!requestedRewarded){
                    return;
                }
                CALogManager.Instance().Log( CALogManager.LogType.INFO, getClass().getSimpleName(), "onAdLoadFailed Callback", "Failed to load ad with error", "" + error.name());
                DraviZa.Instance().changeAdNetworkLoadState(AdNetworkName.CHARTBOOSTREWARDEDVIDEO, RequestState.Failed);
                DraviZa.Instance().onAdLoadFailed(AdNetworkName.CHARTBOOSTREWARDEDVIDEO,AdFormat.REWARDED);
            }

            @Override
            public void didCloseRewardedVideo(String location) {
                DraviZa.Instance().onAdClosed(AdNetworkName.CHARTBOOSTREWARDEDVIDEO,AdFormat.REWARDED);
            }

            @Override
            public void didClickRewardedVideo(String location) {
                DraviZa.Instance().onAdClick(AdNetworkName.CHARTBOOSTREWARDEDVIDEO,AdFormat.REWARDED);
            }

            // The reward amount is not passed on, and only the fact that the video completed is
            // reported.
            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                DraviZa.Instance().onRewardedVideoAdCompleted(AdNetworkName.CHARTBOOSTREWARDEDVIDEO);
            }

            @Override
            public void didDismissRewardedVideo(String location) {

            }

            @Override
            public void didDisplayRewardedVideo(String location) {
                DraviZa.Instance().onAdShowSuccess(AdNetworkName.CHARTBOOSTREWARDEDVIDEO,AdFormat.REWARDED);
            }


            // This hook is a no-op, and displays are reported through the two didDisplay callbacks
            // instead.
            @Override
            public void willDisplayVideo(String location) {
            }
        };

    }
}
