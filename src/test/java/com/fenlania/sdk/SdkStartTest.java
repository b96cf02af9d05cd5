/*
 * Checks that a request added before the SDK starts is sent once it starts, and that a request
 * kept from one run is sent when the SDK starts again, after the earlier one.
 */
package com.fenlania.sdk;

import com.fenlania.Fixtures;
import com.fenlania.requests.RequestManager;
import com.fenlania.server.SurveyServerStub;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    private static SurveyServerStub stub;

    @BeforeClass
    public static void startStub() throws Exception {
        // A limit of 100 is far above the few requests sent here, so no reply asks the SDK to
        // sleep.
        stub = Fixtures.startStub(100);
    }

    @Test
    public void startSendsRequestsQueuedBeforeItAndKeptFromAnEarlierRun() throws Exception {
        Fixtures.Reply early = new Fixtures.Reply();
        RequestManager.getInstance().addRequest(Fixtures.request("versions", true, null, early));
        Fixtures.start();
        assertNotNull(early.await().result);

        Fixtures.holdDispatch(); // kept in prefs, not sent in this run
        RequestManager.getInstance().addRequest(Fixtures.request("device_players", false, null, null));
        // One unsent request now waits in the queue, ready for the next start.
        Fixtures.waitQueued(1);

        Fixtures.start();
        Fixtures.waitQueued(0);
        // Each path appears exactly once and in order, so the kept request was sent only on the
        // second start.
        assertEquals(Arrays.asList("versions", "device_players"), stub.getPaths());
    }
}
