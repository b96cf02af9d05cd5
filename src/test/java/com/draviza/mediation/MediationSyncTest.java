/*
 * Robolectric tests of how mediation settings reach DraviZa: the first sync from the stub, cached
 * settings in the appJson preference, session syncs that refresh the token and stats array, and
 * replies that are errors. Several tests start with a key the stub rejects, so nothing real is
 * applied. They then drive MediationManager's onSyncSuccess, applyMediationDetail and
 * parseSessionResponse directly with hand-written JSON and check the fields those methods set.
 */
package com.draviza.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.constants.BannerPosition;
import com.draviza.mediation.constants.IconSize;
import com.draviza.mediation.constants.MediationFlags;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.helper.PrefsStore;
import com.draviza.mediation.models.AppMediationDetail;
import com.draviza.mediation.requests.RequestQueue;
import com.draviza.mediation.sync.MediationManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.EnumSet;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MediationSyncTest extends DraviZaTestBase {

    @Test
    public void startFetchesAppliesAndCreatesTheAdapters() throws Exception {
        startAndWait(KEY);
        DraviZa draviZa = DraviZa.Instance();
        // The example settings hold two scenes.
        assertEquals(2, draviZa.scenesArray.length);
        assertTrue(CALogManager.Instance().logEnabled);
        assertEquals("support@example.com", draviZa.supportEmail);
        assertEquals(Integer.valueOf(1), draviZa.getPlaceholderDataSet().placeholderIndices.get(PlaceholderName.MainMenu));
        assertTrue(draviZa.scenesArray[0].rewarded.skipFirst);
        assertEquals("cb-app-signature", draviZa.adIDList.chartboostAppSignature);
        assertEquals("cb-amazon-app-id", draviZa.adIDList.amazonChartboostAppID);
        assertEquals("device-1", PrefsStore.getString("DraviZa_DeviceID", ""));
        // A full sync keeps a non-empty stats array. That is what lets later fetches skip the
        // session sync, as sessionSyncRunsOnlyWithoutStatsAndKeepsItsAnswer shows.
        assertTrue(AdSettings.getStatsArray().endsWith("\"2\"]"));
        assertTrue(draviZa.getAdapter(AdNetworkName.CHARTBOOST).isInitialized());
        assertTrue(draviZa.getAdapter(AdNetworkName.CHARTBOOSTREWARDEDVIDEO).isInitialized());
    }

    @Test
    public void cachedSettingsApplyFirstAndTheSyncDoesNotApplyAgain() throws Exception {
        // The cached copy differs only in the support email, so the email shows which copy was
        // applied.
        String cached = settings.replace("support@example.com", "cached@example.com");
        activity.getSharedPreferences("DraviZa", 0).edit().putString("appJson", cached).commit();
        startAndWait(KEY);
        // Waits until the sync has stored the server's copy in appJson.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return PrefsStore.getString("appJson", "").contains("support@example.com");
            }
        });
        // Lets queued work finish, so a late apply of the server's copy would already have
        // happened before the check.
        drainRequestQueue();
        // The server's copy was stored but not applied; the cached copy, applied at start, stays
        // in effect.
        assertEquals("cached@example.com", DraviZa.Instance().supportEmail);

        resetSdk();
        activity.getSharedPreferences("DraviZa", 0).edit().putString("appJson", cached).commit();
        // This is set after resetSdk, because resetSdk clears it. With the flag on, the cached
        // copy is passed over and the synced email is the one applied.
        MediationFlags.skipCachedMediation = true;
        startAndWait(KEY);
        assertEquals("support@example.com", DraviZa.Instance().supportEmail);
    }

    @Test
    public void sessionSyncRunsOnlyWithoutStatsAndKeepsItsAnswer() throws Exception {
        startAndWait(KEY);
        // The token from the first start, used to detect a session sync replacing it.
        final String token = PrefsStore.getString("sessionToken", "");
        // Stats are still kept, so this fetch is expected to do no session sync.
        MediationManager.getInstance().fetchMediation(1);
        // Emptying the stats makes SyncRules.shouldSync true for the next fetch.
        AdSettings.setStatsArray("");
        MediationManager.getInstance().fetchMediation(1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !PrefsStore.getString("sessionToken", "").equals(token);
            }
        });
        // Extra time, so that any further sync would have changed the stats before they are read.
        Thread.sleep(300);
        String stats = AdSettings.getStatsArray();
        // The session reply's stats replace the kept ones. They now end with "2","1" rather than
        // "2".
        assertTrue(stats, stats.endsWith("\"2\",\"1\"]"));
    }

    @Test
    public void syncErrorsLogAndApplyNothing() throws Exception {
        // The stub rejects this key, so the sync logs the mediation error and no scenes are set.
        DraviZa.Instance().initialize(activity, "wrong-key");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mediationErrorLogged();
            }
        });
        assertNull(DraviZa.Instance().scenesArray);

        // Each reply is bad in a different way: a failed message, a completed message with no
        // placeholders, and text that is not JSON. Each one must log the error.
        for (String reply : new String[]{"{\"message\": \"failed\", \"placeholders\": [{}]}",
                "{\"message\": \"completed\", \"placeholders\": []}", "not json"}) {
            ShadowLog.clear();
            // Passes a stats array that would be kept if the reply were accepted.
            MediationManager.getInstance().onSyncSuccess(reply, "[\"2\"]");
            assertTrue(reply, mediationErrorLogged());
        }
        // Neither the settings nor the stats from the bad replies were stored.
        assertEquals("", PrefsStore.getString("appJson", ""));
        assertEquals("", AdSettings.getStatsArray());
    }

    @Test
    public void applyMediationDetailRules() throws Exception {
        DraviZa.Instance().initialize(activity, "wrong-key");
        // A stored draviza_hide_all_ads of 1 hides ads even though the reply says isHideAds '0'.
        activity.getSharedPreferences("DraviZa", 0).edit().putInt("draviza_hide_all_ads", 1).commit();
        String json = "{'mediationMode': 'live', 'isHideAds': '0', 'placeholders': ["
                + "{'seqTitleID': '0', 'isFirstSkip': '1', 'isFirstSkipRewardedVideo': '01', 'isFirstSkipInteractive': '2',"
                + " 'interstitialAdsDetail': [{'adID': '2'}], 'rewardedVideoAdsDetail': [{'adID': '10'}],"
                + " 'nativeAdsDetail': [{'adID': '30'}], 'nativeWidth': '320', 'nativeEnabled': true,"
                + " 'iconAdsDetail': {'adID': '50', 'size': '2', 'enabled': true},"
                + " 'bannerAdsDetail': [{'adID': '40'}], 'bannerPosition': '1', 'bannerEnabled': true},"
                + "{'seqTitleID': '2', 'interstitialAdsDetail': [{'adID': '0'}], 'rewardedVideoAdsDetail': [{'adID': '12'}, {'adID': '11'}]}],"
                + "'adIDsDetail': [{'adValueType': '1', 'OS': '1', 'adValue': 'amazon-cb'}]}";
        DraviZa draviZa = DraviZa.Instance();
        MediationManager.getInstance().applyMediationDetail(new Gson().fromJson(json, AppMediationDetail.class), draviZa);

        // Mode 'live' leaves logging off, while the example settings in
        // startFetchesAppliesAndCreatesTheAdapters turn it on.
        assertFalse(CALogManager.Instance().logEnabled);
        assertTrue(draviZa.isHideAds);
        // isFirstSkip '1' and isFirstSkipRewardedVideo '01' both count as skip-first, but
        // isFirstSkipInteractive '2' does not.
        assertTrue(draviZa.scenesArray[0].interstitial.skipFirst);
        assertTrue(draviZa.scenesArray[0].rewarded.skipFirst);
        assertFalse(draviZa.scenesArray[0].interactive.skipFirst);
        // Numeric strings become numbers and enums: nativeWidth '320' gives 320, icon size '2'
        // gives Large and bannerPosition '1' gives Bottom.
        assertEquals(320, draviZa.scenesArray[0].nativeAd.width);
        assertEquals(IconSize.Large, draviZa.scenesArray[0].icon.iconSize);
        assertEquals(BannerPosition.Bottom, draviZa.scenesArray[0].banner.bannerPosition);
        // The second placeholder has no bannerEnabled, so its banner is off.
        assertFalse(draviZa.scenesArray[1].banner.enabled);
        PlaceholderDataSet data = draviZa.getPlaceholderDataSet();
        // The second entry, seqTitleID '2', is Gameplay at index 1.
        assertEquals(Integer.valueOf(1), data.placeholderIndices.get(PlaceholderName.Gameplay));
        // Gameplay, whose interstitial list holds adID '0', is the only member of the interstitial
        // set. Default, with adIDs '10', '30', '50' and '40' for rewarded, native, icon and
        // banner, is the only member of each of the other four sets.
        assertEquals(EnumSet.of(PlaceholderName.Gameplay), data.draviZaOnlyInterstitial);
        for (Object only : new Object[]{data.draviZaOnlyRewarded, data.draviZaOnlyNative, data.draviZaOnlyIcon, data.draviZaOnlyBanner}) {
            assertEquals(EnumSet.of(PlaceholderName.Default), only);
        }
        assertEquals(EnumSet.of(AdNetworkName.VUNGLEREWARDED), data.networksNotFirstInDefault);
        // The adIDsDetail entry with adValueType '1' and OS '1' fills only the Amazon Chartboost
        // app id; the plain Chartboost app id stays null.
        assertEquals("amazon-cb", draviZa.adIDList.amazonChartboostAppID);
        assertNull(draviZa.adIDList.chartboostAppID);
    }

    @Test
    public void sessionResponseKeepsStatsOnlyWhenCompleted() throws Exception {
        DraviZa.Instance().initialize(activity, "wrong-key");
        MediationManager manager = MediationManager.getInstance();
        // A failed message still stores its session token but keeps no stats.
        manager.parseSessionResponse("{\"message\": \"failed\", \"sessionToken\": \"t1\"}", "s1");
        assertEquals("", AdSettings.getStatsArray());
        assertEquals("t1", PrefsStore.getString("sessionToken", ""));
        // 'Completed' with a capital counts as completed, so s2 is kept. The empty token leaves
        // the earlier t1 in place.
        manager.parseSessionResponse("{\"message\": \"Completed\", \"sessionToken\": \"\"}", "s2");
        assertEquals("s2", AdSettings.getStatsArray());
        assertEquals("t1", PrefsStore.getString("sessionToken", ""));
    }

    /**
     * Looks through Robolectric's captured log for the DraviZa tag.
     */
    private static boolean mediationErrorLogged() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DraviZa")) {
            if (item.msg.contains("Mediation response error")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sleeps so earlier work can reach the queue, then submits a marker task and waits up to 5
     * seconds for it to run.
     */
    private static void drainRequestQueue() throws Exception {
        Thread.sleep(300);
        final CountDownLatch done = new CountDownLatch(1);
        RequestQueue.getInstance().submit(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
