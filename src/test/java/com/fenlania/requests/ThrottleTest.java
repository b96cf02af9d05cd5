/*
 * Checks that once a server reply carries should_sleep true, the RequestManager holds later
 * requests unsent until resume() is called.
 */
package com.fenlania.requests;

import com.fenlania.Fixtures;
import com.fenlania.server.SurveyServerStub;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ThrottleTest {

    private static SurveyServerStub stub;

    @BeforeClass
    public static void startStub() throws Exception {
        // With a limit of 1, the first reply has should_sleep false and the second is true, since
        // its count of 2 exceeds 1.
        stub = Fixtures.startStub(1);
    }

    @Test
    public void shouldSleepHoldsRequestsUntilResume() throws Exception {
        Fixtures.start();
        Fixtures.Reply first = new Fixtures.Reply(), second = new Fixtures.Reply(), held = new Fixtures.Reply();
        RequestManager.getInstance().addRequest(Fixtures.request("versions", true, null, first));
        first.await();
        RequestManager.getInstance().addRequest(Fixtures.request("versions", true, null, second));
        second.await(); // its reply says should_sleep: true
        RequestManager.getInstance().addRequest(Fixtures.request("device_players", true, null, held));

        // After half a second the held request must still be unanswered and the server must have
        // recorded only two paths.
        assertFalse(held.done.await(500, TimeUnit.MILLISECONDS));
        assertEquals(2, stub.getPaths().size());
        RequestManager.getInstance().resume();
        held.await();
        // After resume, the held request is the third one the server answered.
        assertEquals("device_players", stub.getPaths().get(2));
    }
}
