/*
 * Robolectric tests of loading and showing Chartboost interstitial and rewarded ads through the
 * mediation layer, using the settings the stub server sends. Each test starts the SDK and requests
 * an ad with MediationManager.onAdRequest. It then waits for the listener strings that the base
 * class records in events. Finally it checks the adapter's load state and the order of the shown,
 * rewarded and closed events.
 */
package com.draviza.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.chartboost.sdk.Chartboost;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.constants.RequestState;
import com.draviza.mediation.sync.MediationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends DraviZaTestBase {

    /**
     * Requests one ad, waits for this network's load event and checks that the adapter reports
     * Completed. It then clears events, so the caller's later assertions see only what comes after
     * the load.
     */
    private void load(String placement, AdFormat format, AdNetworkName network) throws Exception {
        MediationManager.getInstance().onAdRequest(placement, format, 1);
        waitForEvent("loaded " + network);
        assertEquals(RequestState.Completed, DraviZa.Instance().getAdapter(network).isAdLoaded);
        events.clear();
    }

    @Test
    public void requestLoadsAnAdAndACachedOneAnswersAtOnce() throws Exception {
        startAndWait(KEY);
        load("MainMenu", AdFormat.INTERSTITIAL, AdNetworkName.CHARTBOOST);
        // load() cleared events, so the single "loaded CHARTBOOST" asserted next comes from this
        // second request. It is reported before onAdRequest returns, with no wait, even for an
        // unknown placement name, because an interstitial is already loaded.
        MediationManager.getInstance().onAdRequest("NoSuchPlacement", AdFormat.INTERSTITIAL, 2);
        assertEquals(Collections.singletonList("loaded CHARTBOOST"), events);
    }

    @Test
    public void showInterstitialReportsShownAndClosedAndUsesTheAdUp() throws Exception {
        startAndWait(KEY);
        // Showing before any load returns false.
        assertFalse(DraviZa.Instance().showAd("MainMenu", AdFormat.INTERSTITIAL));
        load("MainMenu", AdFormat.INTERSTITIAL, AdNetworkName.CHARTBOOST);
        assertTrue(DraviZa.Instance().showAd("MainMenu", AdFormat.INTERSTITIAL));
        waitForEvent("closed CHARTBOOST");
        assertEquals(Arrays.asList("shown CHARTBOOST", "closed CHARTBOOST"), events);
        // The shown ad is used up: a second show without a new load returns false.
        assertFalse(DraviZa.Instance().showAd("MainMenu", AdFormat.INTERSTITIAL));

        // an ad cached without a request is not reported, and hidden ads show nothing
        Chartboost.cacheInterstitial("Default");
        // Runs the tasks posted to the main looper, so a callback from this cache would already
        // have fired. The event count is still the two events above.
        ShadowLooper.idleMainLooper();
        assertEquals(2, events.size());
        DraviZa.Instance().isHideAds = true;
        assertFalse(DraviZa.Instance().showAd("MainMenu", AdFormat.INTERSTITIAL));
    }

    @Test
    public void rewardedVideoReportsShownRewardedAndClosed() throws Exception {
        startAndWait(KEY);
        load("Default", AdFormat.REWARDED, AdNetworkName.CHARTBOOSTREWARDEDVIDEO);
        assertTrue(DraviZa.Instance().showAd("Default", AdFormat.REWARDED));
        waitForEvent("closed CHARTBOOSTREWARDEDVIDEO");
        assertEquals(Arrays.asList("shown CHARTBOOSTREWARDEDVIDEO", "rewarded CHARTBOOSTREWARDEDVIDEO",
                "closed CHARTBOOSTREWARDEDVIDEO"), events);
    }

    @Test
    public void loadFailuresReachTheListener() throws Exception {
        startAndWait(KEY);
        // Restarting Chartboost with empty ids makes the next rewarded load fail. The adapter then
        // reports Failed and the listener receives a failed event.
        Chartboost.startWithAppId(activity, "", "");
        MediationManager.getInstance().onAdRequest("Default", AdFormat.REWARDED, 1);
        waitForEvent("failed CHARTBOOSTREWARDEDVIDEO");
        assertEquals(RequestState.Failed, DraviZa.Instance().getAdapter(AdNetworkName.CHARTBOOSTREWARDEDVIDEO).isAdLoaded);

        // blank Chartboost ids leave the adapters uninitialized: the request fails without asking Chartboost
        resetSdk();
        // Caches settings in which the Chartboost app id is replaced by a blank, before the second
        // start.
        activity.getSharedPreferences("DraviZa", 0).edit().putString("appJson", settings.replace("cb-app-id", " ")).commit();
        startAndWait(KEY);
        assertFalse(DraviZa.Instance().getAdapter(AdNetworkName.CHARTBOOST).isInitialized());
        // There is no wait here: the failed event is already in the list when onAdRequest returns.
        // resetSdk cleared everything recorded before it.
        MediationManager.getInstance().onAdRequest("Default", AdFormat.INTERSTITIAL, 2);
        assertEquals(Collections.singletonList("failed CHARTBOOST"), events);
    }
}
