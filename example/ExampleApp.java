/*
 * Runs as a Robolectric test that uses two SDKs the way an app would and prints each result. The
 * mediation part starts a local server on a JSON file and points the SDK at it through a system
 * property. It then initializes with a listener already set, waits until adapters exist, and
 * requests and shows one ad per format. The survey part starts its own local server, initializes
 * the second SDK and queues two requests whose callbacks count down a latch that the test waits
 * on. settle lets queued main-thread work run between steps.
 */
import android.app.Activity;

import com.draviza.mediation.DraviZa;
import com.draviza.mediation.DraviZaListener;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.sync.MediationManager;
import com.draviza.server.MediationServerStub;
import com.fenlania.requests.Error;
import com.fenlania.requests.RequestManager;
import com.fenlania.sdk.SdkCore;
import com.fenlania.sdk.requests.model.Request;
import com.fenlania.server.SurveyServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import org.json.JSONObject;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// The app's part: starts the stand-in servers, then uses both SDKs as an app would and prints what comes back.
// Run: mvn -B test -Dtest=ExampleApp
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    @Test
    public void run() throws Exception {
        // The app key given to the server is the same string passed to initialize below.
        MediationServerStub mediationServer = new MediationServerStub("example-app-key", new File("example/mediation.json"));
        // Set before initialize, so anything that reads this property during initialization sees
        // the local server's URL.
        System.setProperty("draviza.server", mediationServer.getUrl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The listener goes in before initialize because the event methods forward only to a
        // listener that is already set; events raised earlier are only logged.
        DraviZa.Instance().setListener(new DraviZaListener() {
            public void onAdLoadSuccess(AdNetworkName network, AdFormat format) { print("onAdLoadSuccess", network, format); }
            public void onAdLoadFailed(AdNetworkName network, AdFormat format) { print("onAdLoadFailed", network, format); }
            public void onAdShowSuccess(AdNetworkName network, AdFormat format) { print("onAdShowSuccess", network, format); }
            public void onAdClosed(AdNetworkName network, AdFormat format) { print("onAdClosed", network, format); }
            public void onAdClick(AdNetworkName network, AdFormat format) { print("onAdClick", network, format); }
            public void onRewardedVideoAdCompleted(AdNetworkName network) { print("onRewardedVideoAdCompleted", network, AdFormat.REWARDED); }
        });
        DraviZa.Instance().initialize(activity, "example-app-key");
        // Waits for settings to be applied. The loop ends once getAdapter returns an adapter for
        // that network, or after 40 rounds of settle, about 20 seconds of sleeps.
        for (int i = 0; i < 40 && DraviZa.Instance().getAdapter(AdNetworkName.CHARTBOOST) == null; i++) {
            settle();
        }
        System.out.println("DraviZa: settings applied, " + DraviZa.Instance().scenesArray.length + " placeholders");
        // Goes through INTERSTITIAL and then REWARDED, settling after the request and again after
        // showAd. showAd prints false when no listed adapter has an ad ready.
        for (AdFormat format : AdFormat.values()) {
            // The format's int value (0 or 1) is passed as the third argument.
            MediationManager.getInstance().onAdRequest("MainMenu", format, format.getValue());
            settle();
            System.out.println("DraviZa: showAd(MainMenu, " + format + ") = " + DraviZa.Instance().showAd("MainMenu", format));
            settle();
        }
        // The mediation server is stopped before the survey server starts.
        mediationServer.stop();

        SurveyServerStub surveyServer = new SurveyServerStub("example-api-token", 100);
        System.setProperty("fenlania.server", surveyServer.getUrl());
        SdkCore.getInstance().initialize(activity, "example-api-token", "android", "1.0");
        // The count of 2 matches the two requests below; each callback path counts down once,
        // whether the request succeeds or fails.
        final CountDownLatch replies = new CountDownLatch(2);
        Request.RequestCallback callback = new Request.RequestCallback() {
            public void onSuccess(Request request, JSONObject result) {
                System.out.println("Fenlania: " + request.getName() + " onSuccess " + result);
                replies.countDown();
            }

            public void onFailure(Request request, Error error) {
                System.out.println("Fenlania: " + request.getName() + " onFailure " + error.getStatusCode() + " " + error.getMessage());
                replies.countDown();
            }
        };
        // GET to the "versions" path with a single parameter; the remaining arguments are passed
        // as given.
        RequestManager.getInstance().addRequest(new Request("versions", "versions", Collections.singletonMap("player", "example-player"),
                Request.HttpMethod.TRRequestHTTPTypeGET, false, true, true, 0, callback));
        // POST to "no_such_path" with a null parameter map; whichever callback it gets, it counts
        // the latch down.
        RequestManager.getInstance().addRequest(new Request("unknown", "no_such_path", null,
                Request.HttpMethod.TRRequestHTTPTypePOST, false, true, true, 0, callback));
        // Waits at most 20 seconds and ignores the boolean result, so the server is stopped even
        // if a reply never comes.
        replies.await(20, TimeUnit.SECONDS);
        surveyServer.stop();
    }

    private static void print(String event, AdNetworkName network, AdFormat format) {
        System.out.println("DraviZa listener: " + event + " " + network + " " + format);
    }

    /**
     * Ten rounds of a 50 ms sleep, each followed by running every task queued on the main looper:
     * about half a second in total, so work posted back to the main thread runs between steps.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
