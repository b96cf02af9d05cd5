// Stand-in for the Chartboost SDK (an ad service no registry here serves): only what the DraviZa adapters call.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {
    public boolean shouldDisplayInterstitial(String location) { return true; }
    public boolean shouldDisplayRewardedVideo(String location) { return true; }
    public void didCacheInterstitial(String location) { }
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) { }
    public void didDismissInterstitial(String location) { }
    public void didCloseInterstitial(String location) { }
    public void didClickInterstitial(String location) { }
    public void didDisplayInterstitial(String location) { }
    public void didCacheRewardedVideo(String location) { }
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) { }
    public void didCloseRewardedVideo(String location) { }
    public void didClickRewardedVideo(String location) { }
    public void didCompleteRewardedVideo(String location, int reward) { }
    public void didDismissRewardedVideo(String location) { }
    public void didDisplayRewardedVideo(String location) { }
    public void willDisplayVideo(String location) { }
}
