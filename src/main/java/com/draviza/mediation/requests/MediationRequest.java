/*
 * Runnable that parses a JSON mediation detail with Gson, applies it through MediationManager
 * against the DraviZa instance, and then posts a message whose what is 2 through the listener. On
 * a parse error it only logs the failure, applies nothing and posts no message.
 */
package com.draviza.mediation.requests;

import android.os.Message;

import com.draviza.mediation.DraviZa;
import com.draviza.mediation.models.AppMediationDetail;
import com.draviza.mediation.sync.MediationManager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class MediationRequest implements Runnable {
    private final String json;
    private MediationListener listener;

    public MediationRequest(String json) {
        this.json = json;
    }

    /**
     * Must be set before run, because run calls the listener after the detail is applied.
     */
    public void setListener(MediationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AppMediationDetail detail;
        try {
            detail = new Gson().fromJson(json, AppMediationDetail.class);
        } catch (JsonParseException e) {
            MediationManager.getInstance().logMediationError();
            return;
        }
        MediationManager.getInstance().applyMediationDetail(detail, DraviZa.Instance());
        Message message = new Message();
        message.what = 2;
        listener.publishToUiThread(message);
    }
}
