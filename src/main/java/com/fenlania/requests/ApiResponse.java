/*
 * Wraps one HTTP reply to a Request. The constructor reads the body, headers, status and success
 * flag, and parses the body as JSON. getDecodedJson later decrypts that JSON's response_payload
 * field on first use.
 */
package com.fenlania.requests;

import android.os.Looper;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.fenlania.common.crypto.BlockCipher;
import com.fenlania.common.crypto.Cipher;
import com.fenlania.common.crypto.CryptoException;
import com.fenlania.common.http.HttpRequest;
import com.fenlania.sdk.requests.model.Request;
import com.fenlania.sdk.util.Logger;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ApiResponse {

    // Response fields
    private JSONObject json;
    private JSONObject decodedJson;
    private String rawBody;
    private Map<String, List<String>> headers;
    private int statusCode;
    private boolean success;
    private static final int BLOCK_SIZE = 10000;
    private Request request = null;

    /**
     * Any failure here, including a body that is not JSON, leaves success false and json null, so
     * later decoding returns null.
     */
    ApiResponse(Request request, HttpRequest httpRequest) {
        try {
            this.request = request;
            rawBody = httpRequest.body("utf-8");
            headers = httpRequest.headers();
            statusCode = httpRequest.code();
            success = httpRequest.ok() ;
            json = new JSONObject(rawBody);
        } catch (Exception e) {
            Logger.debug(request.getName() + " " +e.getMessage(), e);
            success = false;
        }
    }

    // Decrypts and returns the JSON from the payload field
    @Nullable
    private static JSONObject decodePayload(JSONObject obj , boolean invitations) {
        // A call on the main thread is only logged as a warning; decoding still proceeds.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            Logger.warn("Running on the main thread");
        }
        try {
            // The field is Base64 without line breaks, decrypted with a BlockCipher; a
            // CryptoException yields null.
            byte[] rawPayload = Base64.decode(obj.getString("response_payload"), Base64.NO_WRAP);
            Cipher cipher = new BlockCipher(BLOCK_SIZE);
            byte[] decodedPayload;
            try{
                decodedPayload = cipher.decrypt(rawPayload,"RESPONSE_PAYLOAD_KEY_PLACEHOLDER".toCharArray()); // Decode payload
            }catch (CryptoException e){
                e.printStackTrace();
                return  null;
            }
            // For rewards requests, decrypted text "0" means no rewards and gives null. Any other
            // text is parsed as a JSON array and placed under a "rewards" key.
            if (invitations) {
                // if there are no rewards, then return null
                String rewards = new String(decodedPayload);

                if(!rewards.equals("0")){
                    JSONObject rewardsJSONObject = new JSONObject();
                    rewardsJSONObject.put("rewards", new JSONArray(rewards));
                    return rewardsJSONObject;
                }
                else{
                    return null;
                }
            }
            return new JSONObject(new String(decodedPayload));
        }catch (JSONException ex) {
            ex.printStackTrace();
        }catch (NullPointerException exc){
            exc.printStackTrace();
        }
        return null;
    }

    public String getRawBody() {
        return rawBody;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public Request getRequest() {
        return request;
    }

    public JSONObject getDecodedJson() {
        // Only a non-null result is cached, so a failed decode is attempted again on each call.
        if (decodedJson == null) {
            decodedJson = decodePayload(json, request.isRewardsRequest());
        }
        return decodedJson;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return success;
    }
}
