// Stand-in for the DraviZa mediation server (an ad service that can't be had here).
// An in-process HTTP server on a free loopback port: a POST to /mediation with the app key it was started with
// gets the settings file plus "message": "completed", a new sessionToken and a statsArray (the "from" of each
// sync so far); any other key gets 401.
package com.draviza.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MediationServerStub {
    private final HttpServer server;
    private final String appKey;
    private final String settings;
    private final JSONArray syncs = new JSONArray();

    public MediationServerStub(String appKey, File settingsFile) throws IOException {
        this.appKey = appKey;
        settings = new String(Files.readAllBytes(settingsFile.toPath()), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/mediation", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        int status = 401;
        String reply = "{\"message\": \"invalid app key\"}";
        if (appKey.equals(form.get("appKey"))) {
            try {
                JSONObject json = new JSONObject(settings);
                syncs.put(form.get("from"));
                json.put("message", "completed");
                json.put("sessionToken", UUID.randomUUID().toString());
                json.put("statsArray", syncs.toString());
                status = 200;
                reply = json.toString();
            } catch (JSONException e) {
                status = 500;
                reply = "{\"message\": \"bad settings file\"}";
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
