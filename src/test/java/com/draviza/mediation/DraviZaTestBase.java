/*
 * Shared setup for the mediation tests. A stub server answers with example/mediation.json for one
 * key, and its URL is put in the draviza.server system property. A listener turns each callback
 * into a string such as "loaded CHARTBOOST" and adds it to events. Tests call startAndWait, then
 * waitFor or waitForEvent. Both of these run the Robolectric main looper while they poll.
 */
package com.draviza.mediation;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.draviza.mediation.chartboost.CAChartBoostManager;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.constants.MediationFlags;
import com.draviza.mediation.sync.MediationManager;
import com.draviza.server.MediationServerStub;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

// Starts the mediation stand-in once per class; each test gets fresh SDK singletons and an app activity.
public abstract class DraviZaTestBase {
    static final String KEY = "app-key-1";
    static MediationServerStub server;
    /**
     * Raw text of the settings file. Tests store edited copies of it under the appJson preference
     * to act as cached settings.
     */
    static String settings;
    Activity activity;
    /**
     * A copy-on-write list, so a callback can add to it while waitFor reads it without a
     * ConcurrentModificationException.
     */
    final List<String> events = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        File file = new File("example/mediation.json");
        settings = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        server = new MediationServerStub(KEY, file);
        System.setProperty("draviza.server", server.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetSdk() throws Exception {
        // Clears every static field whose type is its own class, which drops the singleton of each
        // of these three classes. The mediation flag and the event list are reset as well, because
        // static and shared state outlives a test. Tests also call this in the middle of a test to
        // begin a second start.
        for (Class<?> c : new Class<?>[]{DraviZa.class, MediationManager.class, CAChartBoostManager.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        MediationFlags.skipCachedMediation = false;
        events.clear();
        // A new, fully set-up activity for each reset. Tests write its DraviZa shared preferences
        // before they start the SDK.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Installed before initialize, so no event from the start is missed.
        DraviZa.Instance().setListener(new DraviZaListener() {
            public void onAdLoadSuccess(AdNetworkName n, AdFormat f) { events.add("loaded " + n); }
            public void onAdLoadFailed(AdNetworkName n, AdFormat f) { events.add("failed " + n); }
            public void onAdShowSuccess(AdNetworkName n, AdFormat f) { events.add("shown " + n); }
            public void onAdClosed(AdNetworkName n, AdFormat f) { events.add("closed " + n); }
            public void onAdClick(AdNetworkName n, AdFormat f) { events.add("clicked " + n); }
            public void onRewardedVideoAdCompleted(AdNetworkName n) { events.add("rewarded " + n); }
        });
    }

    /**
     * The start counts as done once a CHARTBOOST adapter exists. Tests that need other state wait
     * for it themselves.
     */
    void startAndWait(String key) throws Exception {
        DraviZa.Instance().initialize(activity, key);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DraviZa.Instance().getAdapter(AdNetworkName.CHARTBOOST) != null;
            }
        });
    }

    void waitForEvent(final String event) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return events.contains(event);
            }
        });
    }

    /**
     * Runs at most 400 rounds of idling the main looper and sleeping 25 ms, about 10 seconds in
     * all. Idling runs the tasks posted to the looper while the test thread waits. The final
     * assert makes a timeout fail the test instead of passing silently.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }
}
