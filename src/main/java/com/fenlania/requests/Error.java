package com.fenlania.requests;

import org.json.JSONObject;

// A failed response: its status code and the server's error message
public class Error {

    private final int statusCode;
    private final String message;

    Error(ApiResponse response) {
        statusCode = response.getStatusCode();
        JSONObject json = response.getDecodedJson();
        message = json != null ? json.optString("error", null) : null;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
