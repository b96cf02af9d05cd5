/*
 * Posts a form with the app key, package name, request kind and stats to the mediation server on a
 * new thread, and reports the outcome to a MediationObserver. initialize must run first, since
 * requestMediation reads the stored context and app key. An error status, a failed connection or a
 * body that is not a JSON object goes to onSyncUserDeviceError. Otherwise the raw body and its
 * statsArray field go to onSyncSuccess or onSessionResponse. The observer is called on that
 * background thread, not the UI thread.
 */
package com.draviza.mediation.sync;

import android.app.Activity;
import android.content.Context;

import com.draviza.mediation.CALogManager;
import com.github.kevinsawicki.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MediationFetcher
{
    // the mediation server; the system property "draviza.server" points it elsewhere (e.g. http://127.0.0.1:PORT)
    private static final String SERVER_URL = "https://mediation.draviza.example";
    private static MediationFetcher instance;
    private Context context;
    private String appKey;

    public static MediationFetcher getInstance()
    {
        if (instance == null)
        {
            instance = new MediationFetcher();
        }
        return instance;
    }

    public void initialize(Context context, String appKey)
    {
        // The application context is kept because it outlives any Activity passed in.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
    }

    // from == 2 is a full fetch, answered by onSyncSuccess; any other is a session sync
    public void requestMediation(Activity activity, final String tag, final MediationObserver observer, final int from, String statsArray)
    {
        final Map<String, String> form = new HashMap<>();
        form.put("appKey", appKey);
        form.put("packageName", context.getPackageName());
        form.put("from", String.valueOf(from));
        form.put("statsArray", statsArray);
        final String url = System.getProperty("draviza.server", SERVER_URL) + "/mediation";
        // Each call starts its own thread, so replies to overlapping calls can arrive in any
        // order.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    HttpRequest request = HttpRequest.post(url).form(form);
                    // The body is read before the status check so an error reply's text can go
                    // into the error string, for example "500 " followed by the body.
                    String body = request.body();
                    if (!request.ok())
                    {
                        observer.onSyncUserDeviceError(request.code() + " " + body);
                        return;
                    }
                    // A reply without a statsArray field gives an empty string here.
                    String replyStats = new JSONObject(body).optString("statsArray");
                    CALogManager.Instance().Log(CALogManager.LogType.DEV, tag, "requestMediation", "from " + from, body);
                    if (from == 2)
                    {
                        observer.onSyncSuccess(body, replyStats);
                    }
                    else
                    {
                        observer.onSessionResponse(body, replyStats);
                    }
                }
                catch (HttpRequest.HttpRequestException | JSONException e)
                {
                    observer.onSyncUserDeviceError(e.getMessage());
                }
            }
        }).start();
    }
}
