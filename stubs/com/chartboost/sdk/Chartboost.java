// Stand-in for the Chartboost SDK (an ad service no registry here serves): only what the DraviZa adapters call.
// Caching fails until the SDK is started with a non-blank id and signature; else the ad is kept for its location.
// Showing a kept ad displays it (a rewarded video also completes), closes it and uses it up.
// Delegate calls arrive on the main looper.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    public enum CBPIDataUseConsent { YES_BEHAVIORAL, NO_BEHAVIORAL }

    private static boolean started;
    private static ChartboostDelegate delegate;
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();

    /**
     * The consent is ignored in this stub, unlike Chartboost, which records it.
     */
    public static void setPIDataUseConsent(Context context, CBPIDataUseConsent consent) {
    }

    public static void startWithAppId(Context context, String appId, String appSignature) {
        started = appId != null && !appId.trim().isEmpty() && appSignature != null && !appSignature.trim().isEmpty();
        interstitials.clear();
        rewardedVideos.clear();
    }

    /**
     * Ignored here, so ads are cached only by explicit calls; Chartboost can cache on its own when
     * auto caching is on.
     */
    public static void setAutoCacheAds(boolean autoCache) {
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static synchronized boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static void cacheInterstitial(final String location) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
                    return;
                }
                interstitials.add(location);
                delegate.didCacheInterstitial(location);
            }
        });
    }

    public static synchronized void showInterstitial(final String location) {
        if (!interstitials.remove(location)) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                if (delegate.shouldDisplayInterstitial(location)) {
                    delegate.didDisplayInterstitial(location);
                    // Close follows display at once in this stub; with Chartboost it comes only
                    // when the user dismisses the ad.
                    delegate.didCloseInterstitial(location);
                }
            }
        });
    }

    public static synchronized boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void cacheRewardedVideo(final String location) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
                    return;
                }
                rewardedVideos.add(location);
                delegate.didCacheRewardedVideo(location);
            }
        });
    }

    public static synchronized void showRewardedVideo(final String location) {
        if (!rewardedVideos.remove(location)) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                if (delegate.shouldDisplayRewardedVideo(location)) {
                    delegate.didDisplayRewardedVideo(location);
                    // The reward is always 1 here, not the amount set for the location.
                    delegate.didCompleteRewardedVideo(location, 1);
                    delegate.didCloseRewardedVideo(location);
                }
            }
        });
    }

    private static void onMain(final Runnable call) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (Chartboost.class) {
                    if (delegate != null) {
                        call.run();
                    }
                }
            }
        });
    }
}
