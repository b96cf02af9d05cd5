// Stand-in for the Fenlania survey server, which can't be had here: an in-process loopback HTTP server
// answering the SDK's paths with encrypted payloads built from what it received.
package com.fenlania.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SurveyServerStub {

    private static final String PAYLOAD_KEY = "RESPONSE_PAYLOAD_KEY_PLACEHOLDER";
    private static final String PREFIX = "/supply_api/";
    private static final List<String> PATHS = Arrays.asList("versions", "device_players", "events", "rewards");
    private static final List<String> ECHOED_HEADERS = Arrays.asList("Accept", "Version", "Platform", "Dev-Platform", "Dev-Version");

    private final HttpServer server;
    private final String apiToken;
    private final int requestLimit;
    private int requestCount;
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    private final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());

    public SurveyServerStub(String apiToken, int requestLimit) throws IOException {
        this.apiToken = apiToken;
        this.requestLimit = requestLimit;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } catch (Exception e) {
                    throw new IOException(e);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // the paths of the requests answered with 200, in order
    public List<String> getPaths() {
        return paths;
    }

    // the events received on the events path
    public List<JSONObject> getEvents() {
        return events;
    }

    public void stop() {
        server.stop(0);
    }

    // Base64 of IV + AES/CBC/PKCS5Padding ciphertext, key = SHA-256 of the payload key
    public static String encrypt(String text) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(PAYLOAD_KEY.getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] sealed = aes.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] data = Arrays.copyOf(iv, iv.length + sealed.length);
        System.arraycopy(sealed, 0, data, iv.length, sealed.length);
        return Base64.getEncoder().encodeToString(data);
    }

    private synchronized void answer(HttpExchange exchange) throws Exception {
        requestCount++;
        String fullPath = exchange.getRequestURI().getPath();
        String path = fullPath.startsWith(PREFIX) ? fullPath.substring(PREFIX.length()) : fullPath;
        int status = 200;
        String reply;
        if (!apiToken.equals(exchange.getRequestHeaders().getFirst("API-Token"))) {
            status = 401;
            reply = new JSONObject().put("error", "Invalid API token").toString();
        } else if (!fullPath.startsWith(PREFIX) || !PATHS.contains(path)) {
            status = 404;
            reply = new JSONObject().put("error", "Unknown path " + fullPath).toString();
        } else {
            paths.add(path);
            reply = reply(path, exchange);
        }
        byte[] body = new JSONObject().put("response_payload", encrypt(reply)).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("should_sleep", String.valueOf(requestCount > requestLimit));
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    private String reply(String path, HttpExchange exchange) throws Exception {
        // kevinsawicki's get/post(url, params, encode) append the params, URI-quoted, to the URL
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query != null ? query.split("&") : new String[0]) {
            int eq = pair.indexOf('=');
            params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        if (path.equals("events")) {
            JSONArray received = new JSONArray(params.get("events"));
            for (int i = 0; i < received.length(); i++) {
                events.add(received.getJSONObject(i));
            }
            return new JSONObject().put("received", received.length()).toString();
        }
        if (path.equals("rewards")) {
            int count = params.containsKey("count") ? Integer.parseInt(params.get("count")) : 0;
            if (count == 0) {
                return "0";
            }
            JSONArray rewards = new JSONArray();
            for (int i = 1; i <= count; i++) {
                rewards.put(new JSONObject().put("id", i));
            }
            return rewards.toString();
        }
        JSONObject headers = new JSONObject();
        for (String name : ECHOED_HEADERS) {
            headers.put(name, exchange.getRequestHeaders().getFirst(name));
        }
        return new JSONObject().put("method", exchange.getRequestMethod()).put("params", new JSONObject(params))
                .put("headers", headers).toString();
    }
}
