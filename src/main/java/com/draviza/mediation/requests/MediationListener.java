/*
 * Callbacks through which a mediation request posts a UI message and reports ad requests.
 */
package com.draviza.mediation.requests;

import android.os.Message;

import com.draviza.mediation.constants.AdFormat;

public interface MediationListener {
    void publishToUiThread(Message message);

    void onAdRequest(String placement, AdFormat format, int requestId);
}
