/*
 * Stand-in for the app backend's account and device calls, which can't be had here: silent sign-in
 * (one user per device box id, a fresh token per sign-in), the initial system info, the open/close
 * app reports and the user behavior reports (kept per user), and the welfare-gate config file at
 * /raw/master/config.json. All values come from data/shell.json.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ShellRoutes implements StubServer.Route {
    private static final String API = "/api/novel";
    private static final Map<String, String> USER_BY_DEVICE = new ConcurrentHashMap<>();
    private static final Map<String, String> USER_BY_TOKEN = new ConcurrentHashMap<>();
    /** Per user: the events reported (open/close app, clicks), in order. */
    private static final Map<String, List<String>> EVENTS = new ConcurrentHashMap<>();

    /** The user id the stub gave this device, or null. */
    public static String userIdOfDevice(String boxId) {
        return USER_BY_DEVICE.get(boxId);
    }

    /** The user id a token was issued to, or null (an unknown token is stale). */
    public static String userIdOfToken(String token) {
        return token == null ? null : USER_BY_TOKEN.get(token);
    }

    /** The events reported for a user ("open", "close", "click:<element>"). */
    public static List<String> eventsOf(String userId) {
        List<String> events = EVENTS.get(userId);
        if (events == null) {
            return new ArrayList<>();
        }
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    @Override
    public StubServer.Response handle(StubServer.Request request) throws IOException {
        String path = request.path;
        if (path.equals("/raw/master/config.json")) {
            return StubServer.Response.json(data().getAsJsonObject("welfareConfig").toString());
        }
        if (!path.startsWith(API) || !request.method.equals("POST")) {
            return null;
        }
        switch (path.substring(API.length())) {
            case "/login/new/login":
                return login(request);
            case "/system/loadingInitialSystemInfo":
                return systemInfo(request);
            case "/system/openApp":
                return record(request, "open");
            case "/system/closeApp":
                return record(request, "close");
            case "/behavior/add":
                JsonObject click = JsonParser.parseString(request.body).getAsJsonObject();
                return record(request, "click:" + click.get("elementName").getAsString());
            default:
                return null;
        }
    }

    private static StubServer.Response login(StubServer.Request request) throws IOException {
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        String boxId = body.has("boxId") && !body.get("boxId").isJsonNull() ? body.get("boxId").getAsString() : "";
        if (boxId.isEmpty()) {
            return answer(400, "missing device id", null);
        }
        JsonObject data = data();
        String userId = USER_BY_DEVICE.computeIfAbsent(boxId,
                k -> String.valueOf(data.get("firstUserId").getAsLong() + USER_BY_DEVICE.size()));
        String token = UUID.randomUUID().toString().replace("-", "");
        USER_BY_TOKEN.put(token, userId);
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        out.addProperty("riskStatus", 0);
        out.addProperty("userType", data.get("userType").getAsInt());
        out.addProperty("deviceVal", boxId);
        out.addProperty("showUserId", userId);
        out.addProperty("umInit", data.get("umInit").getAsBoolean());
        out.addProperty("deduction", 0);
        return answer(200, "ok", out);
    }

    private static StubServer.Response systemInfo(StubServer.Request request) throws IOException {
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        if (!body.has("appPackageName") || body.get("appPackageName").getAsString().isEmpty()) {
            return answer(400, "missing appPackageName", null);
        }
        return answer(200, "ok", data().getAsJsonObject("systemInfo"));
    }

    private static StubServer.Response record(StubServer.Request request, String event) {
        String userId = userIdOfToken(request.headers.get("satoken"));
        if (userId == null) {
            return answer(401, "not signed in", null);
        }
        EVENTS.computeIfAbsent(userId, k -> Collections.synchronizedList(new ArrayList<>())).add(event);
        return answer(200, "ok", null);
    }

    private static StubServer.Response answer(int code, String message, JsonObject data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("message", message);
        if (data != null) {
            out.add("data", data);
        }
        out.addProperty("timestamp", System.currentTimeMillis());
        return StubServer.Response.json(out.toString());
    }

    private static JsonObject data() throws IOException {
        return JsonParser.parseString(StubServer.data("shell.json")).getAsJsonObject();
    }
}
