/*
 * Shape of the mediation settings JSON as read with Gson. Most scalar values are kept as strings.
 * The placeholders array lands in sequences, and the nested classes describe each placeholder's
 * per-format ad lists, its icon entry, and the ad ID entries.
 */
package com.draviza.mediation.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppMediationDetail {
    public String mediationMode;
    public String childDirected;
    public String isRtb;
    public String supportURL;
    public String gpMoreAppsURL;
    public String gpRateUsURL;
    public String deviceID;
    public String appID;
    public String region;
    public String sessionToken;
    public String adsQueueType;
    public String isHideAds;
    /**
     * Gson reads this field from the JSON key "placeholders", so the Java field name can change
     * without changing which key is read.
     */
    @SerializedName("placeholders")
    public List<Sequences> sequences;
    public List<ADIDS> adIDsDetail;

    /**
     * One entry per placeholder, holding skip flags and fail-over IDs as strings, separate ad
     * lists for the interstitial, rewarded, interactive, native and banner formats, and size,
     * position and enabled settings.
     */
    public static class Sequences {
        public String seqTitleID;
        public String isFirstSkip;
        public String isFirstSkipRewardedVideo;
        public String isFirstSkipInteractive;
        public String failOverAdID;
        public String failOverAdIDRewardedVideo;
        public String failOverAdIDInteractive;
        public String failOverAdIDBanner;
        public String failOverAdIDNative;
        public List<AdDetail> interstitialAdsDetail;
        public List<AdDetail> rewardedVideoAdsDetail;
        public List<AdDetail> interactiveAdsDetail;
        public List<AdDetail> nativeAdsDetail;
        public String nativeWidth;
        public String nativeHeight;
        public boolean nativeEnabled;
        public IconAdDetail iconAdsDetail;
        public List<AdDetail> bannerAdsDetail;
        public String bannerSize;
        public String bannerPosition;
        public boolean bannerEnabled;
    }

    public static class AdDetail {
        public String adID;
    }

    public static class IconAdDetail {
        public String adID;
        public String size;
        public boolean enabled;
    }

    /**
     * Each entry carries a value type, an OS and the value itself, all as strings.
     */
    public static class ADIDS {
        public String adValueType;
        public String OS;
        public String adValue;
    }
}
