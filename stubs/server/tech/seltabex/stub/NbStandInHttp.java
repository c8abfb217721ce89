// The app's stand-in REST server for tests and the start (not the real backend): request, response and error helpers.
package tech.seltabex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Small value classes the stand-in server passes between its routing and its endpoints.
 */
final class NbStandInHttp {

    private NbStandInHttp() {
    }

    /**
     * One incoming request: method, decoded path, query parameters, path groups, headers and body.
     */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query;
        final Matcher pathMatch;
        final Headers headers;
        final byte[] body;

        Req(String method, String path, String rawQuery, Matcher pathMatch, Headers headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = parseQuery(rawQuery);
            this.pathMatch = pathMatch;
            this.headers = headers;
            this.body = body;
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        String pathPart(int group) {
            return pathMatch.group(group);
        }

        long pathLong(int group) {
            return Long.parseLong(pathMatch.group(group));
        }

        /**
         * The query value as a long, or the fallback when it is missing or not a number.
         */
        long queryLong(String name, long fallback) {
            String value = query.get(name);
            if (value == null || !value.matches("-?\\d+")) {
                return fallback;
            }
            return Long.parseLong(value);
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /**
         * The body as a JSON object; an empty or non-object body is a 400.
         */
        JsonObject json() {
            JsonElement element = parseBody();
            if (!element.isJsonObject()) {
                throw new Failure(400, "Expected a JSON object");
            }
            return element.getAsJsonObject();
        }

        /**
         * The body as a JSON array; an empty or non-array body is a 400.
         */
        JsonArray jsonArray() {
            JsonElement element = parseBody();
            if (!element.isJsonArray()) {
                throw new Failure(400, "Expected a JSON array");
            }
            return element.getAsJsonArray();
        }

        private JsonElement parseBody() {
            try {
                return JsonParser.parseString(bodyText());
            } catch (RuntimeException e) {
                throw new Failure(400, "Malformed JSON body");
            }
        }
    }

    /**
     * One outgoing answer with its added response headers; a null body is sent as no body at all.
     */
    static final class Resp {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Resp(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Resp json(int status, JsonElement json) {
            return new Resp(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        Resp withHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        static Resp ok(JsonElement json) {
            return json(200, json);
        }

        /**
         * A 200 with an empty JSON object, for calls the app reads as Call&lt;Void&gt;.
         */
        static Resp okEmpty() {
            return ok(new JsonObject());
        }

        /**
         * The error body the app parses as NbError: message and code.
         */
        static Resp error(int status, String message) {
            JsonObject error = new JsonObject();
            error.addProperty("message", message);
            error.addProperty("code", status);
            return json(status, error);
        }
    }

    /**
     * Thrown by an endpoint to answer with an HTTP error and a JSON message.
     */
    static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;

        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * An endpoint: turns a request into a response.
     */
    interface Handler {
        Resp handle(Req req) throws Exception;
    }

    /**
     * The MD5 of the bytes in lower-case hex, as file stores give it for an ETag.
     */
    static String md5(byte[] bytes) throws NoSuchAlgorithmException {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
    }

    /**
     * Splits "a=1&b=x%20y" into a map of decoded names and values; later duplicates win.
     */
    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }
}
