/*
 * Static helpers shared by the fenlania tests. They start the survey stub and point
 * fenlania.server at it, and restart the SDK as though the app ran again. They also build
 * requests, stop dispatch so that requests only queue, count the requests saved in preferences,
 * and poll or block on callbacks.
 */
package com.fenlania;

import com.fenlania.events.EventManager;
import com.fenlania.requests.Error;
import com.fenlania.requests.RequestDispatcher;
import com.fenlania.requests.RequestManager;
import com.fenlania.sdk.SdkCore;
import com.fenlania.sdk.requests.model.Request;
import com.fenlania.sdk.util.PrefsStore;
import com.fenlania.server.SurveyServerStub;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

public final class Fixtures {

    /**
     * The token the stub is built with and the SDK starts with, on every run.
     */
    public static final String TOKEN = "test-token";

    // BASE_URL is fixed when RequestManager loads: call before anything touches it. The stub lives as long as
    // the test class's JVM
    public static SurveyServerStub startStub(int requestLimit) throws Exception {
        SurveyServerStub stub = new SurveyServerStub(TOKEN, requestLimit);
        System.setProperty("fenlania.server", stub.getUrl());
        return stub;
    }

    // starts a new run of the app: the singletons of a started one go, the prefs stay. (Touching RequestManager's
    // field loads the class, whose default headers read SdkCore: so only once SdkCore has started.)
    public static void start() throws Exception {
        if (SdkCore.getInstance().isInitialized()) {
            for (Class<?> type : new Class<?>[] {SdkCore.class, RequestManager.class, EventManager.class}) {
                Field field = type.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        SdkCore.getInstance().initialize(RuntimeEnvironment.getApplication(), TOKEN, "unity", "6.0");
    }

    // addRequest then only queues
    public static void holdDispatch() {
        // This dispatcher's dispatch does nothing, so added requests stay in the saved queue until
        // a test removes them.
        RequestManager.getInstance().setDispatcher(new RequestDispatcher() {
            @Override
            public void dispatch(Request request) {
            }
        });
    }

    /**
     * Passes path for both of the first two arguments. The flag after the method is true only for
     * "rewards", and the remaining arguments are fixed.
     */
    public static Request request(String path, boolean get, Map<String, String> params, Request.RequestCallback callback) {
        return new Request(path, path, params, get ? Request.HttpMethod.TRRequestHTTPTypeGET
                : Request.HttpMethod.TRRequestHTTPTypePOST, path.equals("rewards"), true, true, 0, callback);
    }

    public static int queued() {
        // Reads the list saved under "TR Requests Key", which the tests treat as the
        // pending-request queue. When nothing is saved, the count is 0.
        ArrayList<?> kept = PrefsStore.get("TR Requests Key", ArrayList.class);
        return kept == null ? 0 : kept.size();
    }

    public static void waitQueued(final int count) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return queued() == count;
            }
        });
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 10 seconds, then asserts once more, so a condition met at
        // the last moment still passes.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    // keeps what the callback got
    public static class Reply implements Request.RequestCallback {
        /**
         * A count of one: the first callback, success or failure, releases await.
         */
        public final CountDownLatch done = new CountDownLatch(1);
        public JSONObject result;
        public Error error;

        @Override
        public void onSuccess(Request request, JSONObject result) {
            this.result = result;
            done.countDown();
        }

        @Override
        public void onFailure(Request request, Error error) {
            this.error = error;
            done.countDown();
        }

        /**
         * Fails with "no answer" after 10 seconds without a callback. It returns this, so result
         * or error can be read in the same expression.
         */
        public Reply await() throws InterruptedException {
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }
}
