/*
 * Each request body is parsed as JSON when it starts with "{" and as a URL-encoded form otherwise.
 * Its fields are stored per path so that last() can read them back, and the path then picks the
 * handler that builds the JSON answer. Most answers signal success or refusal with "state" 1 or 0,
 * but the text-detect answer uses "ret" instead. start() must be called before anything else, and
 * later calls return the same instance.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the agent server (api.vendor-one.example: sign-in, orders and event reports; a plain
 * stand-in, not the real service) and a small working replacement for the text-detect service
 * (detect.vendor-two.example). One HTTPS server on 127.0.0.1:443; stubs/hosts and the key store
 * stubs/stub-server.p12 point the code's own URLs at it. Every answer is computed from the request;
 * one without a game_id is a bad request (HTTP 400).
 */
public class StubHttpsServer {

    private static final char[] PASSWORD = "stubpass".toCharArray();
    private static StubHttpsServer running;

    private final Map<String, Map<String, String>> lastFields = new ConcurrentHashMap<>();
    private final List<String> words;

    private StubHttpsServer() throws IOException {
        words = Files.readAllLines(Paths.get("stubs/detect-words.txt"), StandardCharsets.UTF_8);
    }

    /**
     * Starts the server once for this process and returns it.
     */
    public static synchronized StubHttpsServer start() throws Exception {
        if (running == null) {
            StubHttpsServer stub = new StubHttpsServer();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("stubs/stub-server.p12")) {
                keyStore.load(in, PASSWORD);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keys.init(keyStore, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(keys.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "stub-https");
                thread.setDaemon(true);
                return thread;
            }));
            server.createContext("/", stub::handle);
            server.start();
            running = stub;
        }
        return running;
    }

    /**
     * The fields of the last request to this path (form fields, or a JSON body's top-level values).
     */
    public Map<String, String> last(String path) {
        return lastFields.get(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = body.startsWith("{") ? jsonFields(body) : formFields(body);
        lastFields.put(path, fields);
        JsonObject answer;
        switch (path) {
            case "/activate/init":
            case "/role/role_change":
            case "/game/server_access":
            case "/game/game_access":
                answer = state(1);
                break;
            case "/user/authorize":
                answer = authorize(fields, true);
                break;
            case "/user/custom/login":
            case "/v2//sdk/authorize":
                answer = authorize(fields, false);
                break;
            case "/order/":
                answer = order(fields);
                break;
            case "/api/v1/text/detect":
                answer = detect(fields);
                break;
            default:
                answer = state(0);
                answer.addProperty("msg", "no such path");
        }
        int status = 200;
        if (!fields.containsKey("game_id")) {
            status = 400;
            answer = state(0);
            answer.addProperty("msg", "no game_id");
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Signs in the channel user of chl_info: the agent's user id is the channel id, "_" and the
     * channel's user id (or its login code when it names none).
     */
    private JsonObject authorize(Map<String, String> fields, boolean withChlInfo) {
        JsonObject chlInfo = JsonParser.parseString(fields.getOrDefault("chl_info", "{}")).getAsJsonObject();
        String code = text(chlInfo, "code").isEmpty() ? text(chlInfo, "token") : text(chlInfo, "code");
        if (code.isEmpty()) {
            JsonObject refused = state(0);
            refused.addProperty("msg", "no login code or token");
            return refused;
        }
        String channelUser = text(chlInfo, "user_id").isEmpty() ? code : text(chlInfo, "user_id");
        JsonObject data = new JsonObject();
        data.addProperty("user_id", fields.get("chl_id") + "_" + channelUser);
        data.addProperty("user_name", "player" + channelUser);
        data.addProperty("access_token", UUID.randomUUID().toString());
        data.addProperty("session_id", UUID.randomUUID().toString());
        if (withChlInfo) {
            data.add("chl_info", chlInfo);
        }
        return withData(data);
    }

    private JsonObject order(Map<String, String> fields) {
        JsonObject orderInfo = JsonParser.parseString(fields.getOrDefault("order_info", "{}")).getAsJsonObject();
        String outTradeNo = text(orderInfo, "out_trade_no");
        if (outTradeNo.isEmpty()) {
            JsonObject refused = state(0);
            refused.addProperty("msg", "no out_trade_no");
            return refused;
        }
        String orderNo = "ZK" + fields.get("game_id") + "-" + outTradeNo;
        JsonObject data = new JsonObject();
        data.addProperty("order_no", orderNo);
        data.addProperty("callback_url", "https://api.vendor-one.example/order/notify/" + orderNo);
        return withData(data);
    }

    /**
     * Finds the words of the word list in the content, case aside.
     */
    private JsonObject detect(Map<String, String> fields) {
        String content = fields.getOrDefault("content", "").toLowerCase(Locale.ROOT);
        JsonObject answer = new JsonObject();
        if (content.isEmpty()) {
            answer.addProperty("ret", 0);
            answer.addProperty("msg", "empty content");
            return answer;
        }
        JsonArray found = new JsonArray();
        for (String word : words) {
            if (!word.isEmpty() && content.contains(word.toLowerCase(Locale.ROOT))) {
                found.add(word);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("hit", found.size() > 0);
        data.add("words", found);
        answer.addProperty("ret", 1);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject state(int state) {
        JsonObject answer = new JsonObject();
        answer.addProperty("state", state);
        return answer;
    }

    private static JsonObject withData(JsonObject data) {
        JsonObject answer = state(1);
        answer.add("data", data);
        return answer;
    }

    private static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Map<String, String> formFields(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static Map<String, String> jsonFields(String body) {
        Map<String, String> fields = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            fields.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return fields;
    }
}
