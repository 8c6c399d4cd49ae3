// Stand-in for the meeting engine's connection to the meeting server (native libFuzeJni, not rebuilt): plain HTTP
// calls on the stand-in backend's meeting service, whose address comes from the "fuze.server" setting; a vanity
// name is resolved on its meetings service.
package com.valrivio.fuzemeeting.applayer.model;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

final class MeetingServer {

    private MeetingServer() {
    }

    /**
     * Calls services/meeting/{call} with the fields (name, value, ...; null values left out) as a
     * form POST, or as the query of a GET. Answers the JSON body with the HTTP status added as
     * "httpStatus".
     */
    static JsonObject call(boolean get, String call, String token, String... fields) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            if (fields[i + 1] != null) {
                form.append(form.length() > 0 ? "&" : "").append(fields[i]).append('=')
                        .append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
            }
        }
        String url = url("meetings-uc/services/meeting/" + call);
        HttpURLConnection connection = (HttpURLConnection) new URL(get ? url + "?" + form : url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (!get) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            answer.addProperty("httpStatus", status);
            return answer;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The id of the meeting a vanity name stands for, as the meetings service resolves it
     * (v1/vanities/{name}); a numeric id, or a name the service does not know, stays as it is.
     */
    static String meetingId(String idOrVanity) {
        if (idOrVanity == null || idOrVanity.matches("\\d+")) {
            return idOrVanity;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url("meetings/v1/vanities/"
                    + URLEncoder.encode(idOrVanity, StandardCharsets.UTF_8).replace("+", "%20"))).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (InputStream in = connection.getResponseCode() == 200 ? connection.getInputStream() : null) {
                return in == null ? idOrVanity : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonObject("data").get("meetingId").getAsString();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return idOrVanity;
        }
    }

    private static String url(String path) {
        String server = System.getProperty("fuze.server", "http://127.0.0.1:8765/");
        return server + (server.endsWith("/") ? "" : "/") + path;
    }
}
