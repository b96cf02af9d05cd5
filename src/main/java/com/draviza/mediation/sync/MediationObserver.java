/*
 * Receives the outcome of a mediation fetch: a full sync, a session reply or an error message.
 */
package com.draviza.mediation.sync;

public interface MediationObserver
{
    void onSyncSuccess(String result, String statsArray);

    void onSyncUserDeviceError(String error);

    void onSessionResponse(String result, String statsArray);
}
