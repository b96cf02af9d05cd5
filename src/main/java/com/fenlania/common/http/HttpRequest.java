/*
 * Thin wrapper over kevinsawicki's http-request library. The static factories build a GET or a
 * POST, and each setter passes its value to the wrapped request and returns this, so calls can be
 * chained. Reading the body, code or ok is handed straight to the library. headers() is the one
 * method that reshapes a result.
 */
package com.fenlania.common.http;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Hands on to kevinsawicki's http-request
public class HttpRequest {

    /**
     * The wrapped library request. Every method here reads or changes only this object.
     */
    private final com.github.kevinsawicki.http.HttpRequest request;

    private HttpRequest(com.github.kevinsawicki.http.HttpRequest request) {
        this.request = request;
    }

    public static HttpRequest get(String url, Map<?, ?> params, boolean encode) {
        return new HttpRequest(com.github.kevinsawicki.http.HttpRequest.get(url, params, encode));
    }

    public static HttpRequest post(String url, Map<?, ?> params, boolean encode) {
        return new HttpRequest(com.github.kevinsawicki.http.HttpRequest.post(url, params, encode));
    }

    // read gzip-encoded replies uncompressed
    public HttpRequest uncompress(boolean uncompress) {
        request.uncompress(uncompress);
        return this;
    }

    public HttpRequest headers(Map<String, String> headers) {
        request.headers(headers);
        return this;
    }

    public HttpRequest connectTimeout(int timeoutMillis) {
        request.connectTimeout(timeoutMillis);
        return this;
    }

    public String body(String charset) {
        return request.body(charset);
    }

    // names match whatever their case, as on Android; the status line (null name) is left out
    public Map<String, List<String>> headers() {
        // The TreeMap with a case-insensitive comparator lets "content-type" find "Content-Type".
        // A later key that differs only in case replaces the earlier key's list.
        Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> header : request.headers().entrySet()) {
            if (header.getKey() != null) {
                headers.put(header.getKey(), header.getValue());
            }
        }
        return headers;
    }

    public int code() {
        return request.code();
    }

    public boolean ok() {
        return request.ok();
    }
}
