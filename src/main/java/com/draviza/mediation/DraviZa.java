/*
 * Holds the mediation SDK's global state in a lazily created singleton: the activity, the
 * listener, the scenes from fetched settings with their placeholder mapping, and one adapter per
 * network. initialize hands the activity and key to the mediation manager and loads cached
 * settings. onPostFetchMediation needs scenesArray to be set, and creates adapters for the
 * networks the scenes list. showAd and the ad request router both turn a placement into a scene
 * and then into an ordered network list, through getScene and getAdNetworks. Adapters report back
 * through the event methods, which log and forward to the listener.
 */
package com.draviza.mediation;

import android.app.Activity;

import com.draviza.mediation.chartboost.CAChartBoost;
import com.draviza.mediation.chartboost.CAChartBoostRewardedVideo;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.constants.DraviZaShowAdMechanism;
import com.draviza.mediation.constants.InterstitialAdNetwork;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.constants.RequestState;
import com.draviza.mediation.constants.RewardedAdNetwork;
import com.draviza.mediation.models.SceneConfig;
import com.draviza.mediation.sync.MediationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DraviZa {
    private static DraviZa instance;

    public AdIDList adIDList = new AdIDList();
    public boolean ChildDirected = false;
    public String supportEmail;
    public String gpMoreAppsURL;
    public String gpRateUsURL;
    public boolean isHideAds = false;
    /**
     * Stays null until settings fill it; getScene returns null while it is.
     */
    public SceneConfig[] scenesArray;

    private Activity activity;
    private DraviZaListener listener;
    private boolean autoMediation = false;
    private DraviZaShowAdMechanism showAdMechanism = DraviZaShowAdMechanism.RoundRobin;
    private final PlaceholderDataSet placeholderDataSet = new PlaceholderDataSet();
    /**
     * Filled only by createAdapter; getAdapter returns null for a network that has no adapter yet.
     */
    private final Map<AdNetworkName, AdNetwork> adapters = new HashMap<>();

    public static DraviZa Instance() {
        if (instance == null) {
            instance = new DraviZa();
        }
        return instance;
    }

    public void initialize(Activity activity, String appKey) {
        this.activity = activity;
        MediationManager.getInstance().initialize(activity, appKey);
        MediationManager.getInstance().loadCachedMediation();
    }

    public Activity getActivity() {
        return activity;
    }

    public void setListener(DraviZaListener listener) {
        this.listener = listener;
    }

    public void EnableLog(boolean enable) {
        CALogManager.Instance().logEnabled = enable;
    }

    public void setAutoMediation(boolean autoMediation) {
        this.autoMediation = autoMediation;
    }

    public void setShowAdMechanism(DraviZaShowAdMechanism showAdMechanism) {
        this.showAdMechanism = showAdMechanism;
    }

    public PlaceholderDataSet getPlaceholderDataSet() {
        return placeholderDataSet;
    }

    public AdNetwork getAdapter(AdNetworkName name) {
        return adapters.get(name);
    }

    // the scene of a placement, the default one when the placement is unknown; null before any settings
    public SceneConfig getScene(String placement) {
        if (scenesArray == null) {
            return null;
        }
        // Compares the placement with constant names exactly and case-sensitively. "MainMenu"
        // looks up that constant's index, while "mainmenu", or a name missing from
        // placeholderIndices, falls back to defaultPlaceholderIndex (0 unless set).
        Integer index = null;
        for (PlaceholderName name : PlaceholderName.values()) {
            if (name.name().equals(placement)) {
                index = placeholderDataSet.placeholderIndices.get(name);
            }
        }
        return scenesArray[index != null ? index : placeholderDataSet.defaultPlaceholderIndex];
    }

    // the networks that a scene lists for a format, in order, as AdNetworkName (same value in each enum)
    public List<AdNetworkName> getAdNetworks(SceneConfig scene, AdFormat format) {
        // Any format other than REWARDED reads the interstitial list. A null entry becomes -1,
        // which matches no AdNetworkName and is dropped below.
        List<Integer> values = new ArrayList<>();
        if (scene != null && format == AdFormat.REWARDED) {
            for (RewardedAdNetwork network : scene.rewarded.adNetworks) {
                values.add(network == null ? -1 : network.getValue());
            }
        } else if (scene != null) {
            for (InterstitialAdNetwork network : scene.interstitial.adNetworks) {
                values.add(network == null ? -1 : network.getValue());
            }
        }
        List<AdNetworkName> names = new ArrayList<>();
        // Values with no AdNetworkName are dropped, such as interstitial value 0 or rewarded value
        // 10. The result may therefore be shorter than the scene's list, or empty.
        for (int value : values) {
            AdNetworkName name = AdNetworkName.fromInteger(value);
            if (name != null) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * Visits every scene and format and creates an adapter only the first time a network appears,
     * so a network listed in several scenes still gets one adapter.
     */
    public void onPostFetchMediation() {
        for (SceneConfig scene : scenesArray) {
            for (AdFormat format : AdFormat.values()) {
                for (AdNetworkName name : getAdNetworks(scene, format)) {
                    if (!adapters.containsKey(name)) {
                        createAdapter(name);
                    }
                }
            }
        }
    }

    /**
     * Only two network names get an adapter; any other is logged and skipped, and getAdapter keeps
     * returning null for it. Both kinds get the same app ID and signature from adIDList. The
     * adapter is stored before its initialize call, which receives the current log flag as the
     * test flag.
     */
    private void createAdapter(AdNetworkName name) {
        AdNetwork adapter;
        if (name == AdNetworkName.CHARTBOOST) {
            adapter = new CAChartBoost();
        } else if (name == AdNetworkName.CHARTBOOSTREWARDEDVIDEO) {
            adapter = new CAChartBoostRewardedVideo();
        } else {
            CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "onPostFetchMediation", "no adapter for", name.name());
            return;
        }
        adapter.adIDs.put("appID", adIDList.chartboostAppID);
        adapter.adIDs.put("adUnitID", adIDList.chartboostAppSignature);
        adapters.put(name, adapter);
        adapter.initialize(adIDList.chartboostAppID, null, CALogManager.Instance().logEnabled, activity);
    }

    /**
     * Tries the scene's networks in listed order and shows through the first adapter that reports
     * an ad for the scene's placeholder, returning that call's result. Gives false when ads are
     * hidden, when there is no scene (the list is then empty) or when no adapter has an ad.
     */
    public boolean showAd(String placement, AdFormat format) {
        if (isHideAds) {
            return false;
        }
        SceneConfig scene = getScene(placement);
        for (AdNetworkName name : getAdNetworks(scene, format)) {
            AdNetwork adapter = adapters.get(name);
            if (adapter != null && adapter.isAdAvailable(scene.placeholderName)) {
                return adapter.showAd(activity);
            }
        }
        return false;
    }

    /**
     * A name without an adapter is ignored.
     */
    public void changeAdNetworkLoadState(AdNetworkName name, RequestState state) {
        AdNetwork adapter = adapters.get(name);
        if (adapter != null) {
            adapter.isAdLoaded = state;
        }
    }

    private void logEvent(String event, AdNetworkName name, AdFormat format) {
        CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), event, name.name(), String.valueOf(format));
    }

    /**
     * Each event method logs at INFO, which prints only while logging is enabled, and then calls
     * the listener if one is set.
     */
    public void onAdLoadSuccess(AdNetworkName name, AdFormat format) {
        logEvent("onAdLoadSuccess", name, format);
        if (listener != null) {
            listener.onAdLoadSuccess(name, format);
        }
    }

    public void onAdLoadFailed(AdNetworkName name, AdFormat format) {
        logEvent("onAdLoadFailed", name, format);
        if (listener != null) {
            listener.onAdLoadFailed(name, format);
        }
    }

    public void onAdShowSuccess(AdNetworkName name, AdFormat format) {
        logEvent("onAdShowSuccess", name, format);
        if (listener != null) {
            listener.onAdShowSuccess(name, format);
        }
    }

    public void onAdClosed(AdNetworkName name, AdFormat format) {
        logEvent("onAdClosed", name, format);
        if (listener != null) {
            listener.onAdClosed(name, format);
        }
    }

    public void onAdClick(AdNetworkName name, AdFormat format) {
        logEvent("onAdClick", name, format);
        if (listener != null) {
            listener.onAdClick(name, format);
        }
    }

    public void onRewardedVideoAdCompleted(AdNetworkName name) {
        logEvent("onRewardedVideoAdCompleted", name, AdFormat.REWARDED);
        if (listener != null) {
            listener.onRewardedVideoAdCompleted(name);
        }
    }
}
