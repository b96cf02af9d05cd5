/*
 * Robolectric tests of RequestManager's failure paths against the survey stub. A path the stub
 * does not know fails with 404 and a message naming it, while an expired request is dropped
 * without being sent. A callback that throws holds dispatch until resume. handleFailure, called by
 * reflection while dispatch is held, decides by status and path what stays queued.
 */
package com.fenlania.requests;

import com.fenlania.Fixtures;
import com.fenlania.StartedSdkTest;
import com.fenlania.common.http.HttpRequest;
import com.fenlania.sdk.requests.model.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RequestFailureTest extends StartedSdkTest {

    @Test
    public void unknownPathFailsAndExpiredRequestIsDroppedUnsent() throws Exception {
        // If the count of paths the stub records is unchanged at the end, the expired request
        // never reached it.
        int sent = stub.getPaths().size();
        Fixtures.Reply expired = new Fixtures.Reply(), lost = new Fixtures.Reply();
        // Passes 1 in the int slot, where Fixtures.request passes 0.
        RequestManager.getInstance().addRequest(new Request("old", "versions", null,
                Request.HttpMethod.TRRequestHTTPTypeGET, false, true, true, 1, expired));
        RequestManager.getInstance().addRequest(Fixtures.request("nowhere", true, null, lost));

        Error error = lost.await().error;
        assertEquals(404, error.getStatusCode());
        assertTrue(error.getMessage().contains("nowhere"));
        // The latch is still at 1 after the other request's answer, so no callback ran for the
        // expired request.
        assertEquals(1, expired.done.getCount());
        assertEquals(sent, stub.getPaths().size());
        // Both requests are gone from the saved queue.
        assertEquals(0, Fixtures.queued());
    }

    // a request that throws clears the queue and holds the rest until resume()
    @Test
    public void throwingRequestClearsTheQueueAndHoldsTheRest() throws Exception {
        Fixtures.Reply held = new Fixtures.Reply();
        // The app's success callback throws inside the manager.
        RequestManager.getInstance().addRequest(Fixtures.request("versions", true, null, new Request.RequestCallback() {
            @Override
            public void onSuccess(Request request, org.json.JSONObject result) {
                throw new IllegalStateException("the app's callback fails");
            }

            @Override
            public void onFailure(Request request, Error error) {
            }
        }));
        Fixtures.waitQueued(0);
        Thread.sleep(100); // throttled is set just after the queue is cleared
        // Added while dispatch is held, so no answer arrives within 500 ms.
        RequestManager.getInstance().addRequest(Fixtures.request("device_players", true, null, held));
        assertFalse(held.done.await(500, java.util.concurrent.TimeUnit.MILLISECONDS));
        RequestManager.getInstance().resume();
        assertNotNull(held.await().result);
    }

    @Test
    public void failureStatusDecidesWhatStaysQueued() throws Exception {
        RequestManager manager = RequestManager.getInstance();
        // With dispatch held, the three requests stay queued and only handleFailure changes the
        // queue.
        Fixtures.holdDispatch();
        // handleFailure is reached by reflection, with access forced on.
        Method fail = RequestManager.class.getDeclaredMethod("handleFailure", ApiResponse.class);
        fail.setAccessible(true);
        String unreachable;
        // Binds a free loopback port and then closes it, which leaves a URL where nothing listens,
        // so requests to it fail to connect.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            unreachable = "http://127.0.0.1:" + socket.getLocalPort();
        }
        // The stub's versions path without the token, which gets the 401 reply.
        String noToken = stub.getUrl() + "/supply_api/versions";
        Request versions = Fixtures.request("versions", true, null, null);
        Request rewards = Fixtures.request("rewards", true, null, null);
        Request players = Fixtures.request("device_players", true, null, null);
        manager.addRequest(versions);
        manager.addRequest(rewards);
        manager.addRequest(players);

        // Each call wraps a real HttpRequest to either the no-token URL or the closed port, so
        // handleFailure sees that reply's status.
        fail.invoke(manager, new ApiResponse(versions, HttpRequest.get(noToken, null, false)));
        assertEquals(3, Fixtures.queued()); // versions holds
        fail.invoke(manager, new ApiResponse(rewards, HttpRequest.get(unreachable, null, false)));
        assertEquals(2, Fixtures.queued()); // others drop
        fail.invoke(manager, new ApiResponse(players, HttpRequest.get(unreachable, null, false)));
        assertEquals(0, Fixtures.queued()); // device_players clears

        // The same no-token failure that left all three queued for versions empties the queue when
        // it is for rewards.
        manager.addRequest(versions);
        manager.addRequest(rewards);
        fail.invoke(manager, new ApiResponse(rewards, HttpRequest.get(noToken, null, false)));
        assertEquals(0, Fixtures.queued()); // 401 clears
    }
}
