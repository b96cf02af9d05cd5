/*
 * Every change writes the whole list back through PrefsStore, and getAll returns a copy, so
 * callers can iterate without holding the lock. All methods synchronize on the store.
 */
package com.fenlania.sdk.requests.store;

import com.fenlania.sdk.requests.model.Request;
import com.fenlania.sdk.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

// The queued requests, kept in prefs
public class RequestStore {

    private static final String REQUESTS_KEY = "TR Requests Key";
    private final ArrayList<Request> requests;

    @SuppressWarnings("unchecked")
    public RequestStore() {
        // Null when nothing is stored, the entry cannot be read, or SdkCore has no context yet;
        // the store then starts empty.
        ArrayList<Request> kept = PrefsStore.get(REQUESTS_KEY, ArrayList.class);
        requests = kept != null ? kept : new ArrayList<Request>();
    }

    public synchronized List<Request> getAll() {
        return new ArrayList<>(requests);
    }

    public synchronized void add(Request request) {
        // contains uses Request's identity equality, so only the same object is skipped as a
        // duplicate; a copy read back from storage is not.
        if (!requests.contains(request)) {
            requests.add(request);
            PrefsStore.put(REQUESTS_KEY, requests);
        }
    }

    public synchronized void remove(Request request) {
        // The list is written back even when the request was not in it.
        requests.remove(request);
        PrefsStore.put(REQUESTS_KEY, requests);
    }

    public synchronized void clear() {
        requests.clear();
        PrefsStore.put(REQUESTS_KEY, requests);
    }

    public synchronized int size() {
        return requests.size();
    }
}
