/*
 * Process-wide singleton holding the application context, API token and developer platform and
 * version that other parts read. initialize stores these, marks the SDK as initialized, flushes
 * pending requests and then starts event handling. Until initialize runs, getContext gives null,
 * which PrefsStore treats as having no storage.
 */
package com.fenlania.sdk;

import android.content.Context;

import com.fenlania.events.EventManager;
import com.fenlania.requests.RequestManager;

public final class SdkCore {

    private static SdkCore instance;
    private Context context;
    private String apiToken;
    private String devPlatform;
    private String devVersion;
    /**
     * False until initialize runs.
     */
    private boolean initialized;

    private SdkCore() {
    }

    public static SdkCore getInstance() {
        if (instance == null) {
            instance = new SdkCore();
        }
        return instance;
    }

    public void initialize(Context context, String apiToken, String devPlatform, String devVersion) {
        // The application context is kept, so no Activity passed in is held.
        this.context = context.getApplicationContext();
        this.apiToken = apiToken;
        this.devPlatform = devPlatform;
        this.devVersion = devVersion;
        // made before the start is marked, so its constructor only re-queues the kept requests
        RequestManager requestManager = RequestManager.getInstance();
        initialized = true;
        // Runs after the flag is set, so the flush sees the SDK as initialized.
        requestManager.flushRequests();
        EventManager.getInstance().start();
    }

    public String getApiToken() {
        return apiToken;
    }

    public Context getContext() {
        return context;
    }

    public String getDevPlatform() {
        return devPlatform;
    }

    public String getDevVersion() {
        return devVersion;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
