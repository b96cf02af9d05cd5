/*
 * Checks that requests added to the RequestManager queue, and one passed straight to executeAsync,
 * each hand their Fixtures.Reply the JSON the server sent back, and that the queue empties
 * afterwards. A second test covers reward replies, including an empty one, and calls the private
 * ApiResponse.decodePayload by reflection on a payload that was never encrypted.
 */
package com.fenlania.requests;

import com.fenlania.Fixtures;
import com.fenlania.StartedSdkTest;
import com.fenlania.sdk.requests.model.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Collections;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RequestSendTest extends StartedSdkTest {

    @Test
    public void getAndPostAnswerTheDecryptedJsonAndLeaveTheQueue() throws Exception {
        Fixtures.Reply get = new Fixtures.Reply(), post = new Fixtures.Reply(), now = new Fixtures.Reply();
        // The boolean given to Fixtures.request picks the method: true here is answered as GET and
        // false on the next line as POST, as the asserts below check.
        RequestManager.getInstance().addRequest(Fixtures.request("versions", true, Collections.singletonMap("player", "p1"), get));
        RequestManager.getInstance().addRequest(Fixtures.request("device_players", false, null, post));
        // This one goes through executeAsync rather than addRequest, yet its reply is checked the
        // same way as the queued ones.
        RequestManager.getInstance().executeAsync(new Request("now", "versions", null,
                Request.HttpMethod.TRRequestHTTPTypeGET, false, true, false, 0, now));

        // The server's reply echoes the request's method, query params and some headers, so these
        // asserts check what the SDK actually sent: the player param and the Platform and
        // Dev-Platform headers.
        JSONObject answer = get.await().result;
        assertEquals("GET", answer.getString("method"));
        assertEquals("p1", answer.getJSONObject("params").getString("player"));
        assertEquals("android", answer.getJSONObject("headers").getString("Platform"));
        assertEquals("unity", answer.getJSONObject("headers").getString("Dev-Platform"));
        assertEquals("POST", post.await().result.getString("method"));
        assertEquals("GET", now.await().result.getString("method"));
        // Waits for the queue to reach zero entries, so each answered request has also left it.
        Fixtures.waitQueued(0);
    }

    @Test
    public void rewardsAnswerAListOrNullAndABadPayloadDecodesToNull() throws Exception {
        Fixtures.Reply some = new Fixtures.Reply(), none = new Fixtures.Reply();
        RequestManager.getInstance().addRequest(Fixtures.request("rewards", false, Collections.singletonMap("count", "2"), some));
        RequestManager.getInstance().addRequest(Fixtures.request("rewards", false, Collections.singletonMap("count", "0"), none));
        // With count 2 the server returns a two-element array, which reaches the result under a
        // rewards key.
        assertEquals(2, some.await().result.getJSONArray("rewards").length());
        // With count 0 the server returns a bare 0, which yields a null result and no error.
        assertNull(none.await().result);
        assertNull(none.error);

        // decodePayload is private, so reflection reaches it; invoking with a null target works
        // only because the method is static.
        Method decode = ApiResponse.class.getDeclaredMethod("decodePayload", JSONObject.class, boolean.class);
        decode.setAccessible(true);
        String plain = "MDEyMzQ1Njc4OWFiY2RlZjAxMjM0NTY3ODlhYmNkZWY="; // 32 bytes, not encrypted: bad padding
        assertNull(decode.invoke(null, new JSONObject().put("response_payload", plain), false));
    }
}
