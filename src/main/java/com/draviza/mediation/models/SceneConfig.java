/*
 * Groups one scene's settings for each ad format, together with the placeholder name the scene is
 * filed under.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.constants.PlaceholderName;

public class SceneConfig {
    public InterstitialConfig interstitial;
    public RewardedConfig rewarded;
    public InteractiveConfig interactive;
    public NativeConfig nativeAd;
    public BannerConfig banner;
    public IconConfig icon;
    public PlaceholderName placeholderName;
}
