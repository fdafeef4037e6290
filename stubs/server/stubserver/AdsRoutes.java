/*
 * Stand-in for the app backend's ad calls, which can't be had here: the ad configuration
 * (loadAdvertisementConfiguration, from data/ads.json; its status type, number of ads etc. are set
 * there or, for a test, in AdsRoutes.fields), the ad event tracking
 * endpoint (AD/syncAdRecord: each event of a signed-in user is recorded; an unknown token is stale
 * and answered with code 5003), and the ad images under /ads-media/ (plain solid PNGs).
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class AdsRoutes implements StubServer.Route {
    private static final String API = "/api/novel";
    private static final List<JsonObject> RECORDS = Collections.synchronizedList(new ArrayList<>());

    /** Config fields served instead of the data file's (e.g. "statusType" -> 2). */
    public static final Map<String, Number> fields = new ConcurrentHashMap<>();

    /** The ad events recorded so far (the JSON bodies the app sent), in order. */
    public static List<JsonObject> records() {
        synchronized (RECORDS) {
            return new ArrayList<>(RECORDS);
        }
    }

    @Override
    public StubServer.Response handle(StubServer.Request request) throws IOException {
        if (request.path.startsWith("/ads-media/")) {
            return image();
        }
        if (!request.method.equals("POST")) {
            return null;
        }
        switch (request.path) {
            case API + "/system/loadAdvertisementConfiguration":
                JsonObject config = JsonParser.parseString(StubServer.data("ads.json")).getAsJsonObject()
                        .getAsJsonObject("config");
                fields.forEach(config::addProperty);
                return answer(200, "ok", config);
            case API + "/AD/syncAdRecord":
                if (ShellRoutes.userIdOfToken(request.headers.get("satoken")) == null) {
                    return answer(5003, "token expired", null);
                }
                RECORDS.add(JsonParser.parseString(request.body).getAsJsonObject());
                return answer(200, "ok", null);
            default:
                return null;
        }
    }

    private static StubServer.Response image() throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                image.setRGB(x, y, 0xFFB74D);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new StubServer.Response(200, "image/png", out.toByteArray());
    }

    private static StubServer.Response answer(int code, String message, JsonObject data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("message", message);
        if (data != null) {
            out.add("data", data);
        }
        return StubServer.Response.json(out.toString());
    }
}
