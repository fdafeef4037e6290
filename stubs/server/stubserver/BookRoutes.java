/*
 * Stand-in for the app's book library server (behind BookDetailRepository), which can't be had.
 * It serves the books of stubs/server/data/books.json under /api/novel/book/...:
 *   list?category=CODE&channel=NAME&page=P&size=N   a category's or channel's books (page 1-based)
 *   tag?tagId=ID&page=P&size=N                     the books of a tag (all books without tagId)
 *   search?keyword=|title=|text=&page=P&size=N     keyword: title, author or category name;
 *                                                  title: title; text: title, author, description
 *                                                  or chapter text
 *   detail?id=ID                                   a book with its episodes (audio) or chapters
 *   home                                           the home banners
 *   chapter?id=ID&index=I                          chapter or episode I (0-based): title, text
 *   speech?id=ID&index=I                           chapter I spoken (espeak-ng WAV): a novel's audio
 * Lists answer {"items":[...],"hasMore":bool}; an unknown book or chapter is a 404.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

public final class BookRoutes implements StubServer.Route {
    private static final String PREFIX = "/api/novel/book/";
    private JsonObject library;

    private synchronized JsonObject library() {
        if (library == null) {
            try {
                library = JsonParser.parseString(StubServer.data("books.json")).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return library;
    }

    @Override
    public StubServer.Response handle(StubServer.Request request) throws IOException {
        if (!request.path.startsWith(PREFIX)) {
            return null;
        }
        String name = request.path.substring(PREFIX.length());
        String host = "http://" + request.headers.getOrDefault("host", "127.0.0.1");
        switch (name) {
            case "list": {
                String category = request.query.get("category");
                String channel = request.query.get("channel");
                return page(request, b -> (category == null || category.equals(str(b, "category")))
                        && (channel == null || contains(b.getAsJsonArray("channels"), channel)));
            }
            case "tag": {
                String tag = request.query.get("tagId");
                return page(request, b -> tag == null || contains(b.getAsJsonArray("tags"), tag));
            }
            case "search": {
                String keyword = lower(request.query.get("keyword"));
                String title = lower(request.query.get("title"));
                String text = lower(request.query.get("text"));
                return page(request, b -> {
                    if (keyword != null) {
                        return has(str(b, "title"), keyword) || has(str(b, "author"), keyword)
                                || has(categoryName(b), keyword);
                    }
                    if (title != null) {
                        return has(str(b, "title"), title);
                    }
                    if (text != null) {
                        if (has(str(b, "title"), text) || has(str(b, "author"), text) || has(str(b, "description"), text)) {
                            return true;
                        }
                        for (JsonElement c : chapters(b)) {
                            if (has(str(c.getAsJsonObject(), "text"), text)) {
                                return true;
                            }
                        }
                    }
                    return false;
                });
            }
            case "detail": {
                JsonObject book = book(request.query.get("id"));
                return book == null ? notFound() : StubServer.Response.json(detail(book, host).toString());
            }
            case "home": {
                JsonObject out = new JsonObject();
                out.add("banners", library().getAsJsonArray("banners"));
                return StubServer.Response.json(out.toString());
            }
            case "chapter":
            case "speech": {
                JsonObject book = book(request.query.get("id"));
                JsonArray chapters = book == null ? new JsonArray() : chapters(book);
                int index = Integer.parseInt(request.query.getOrDefault("index", "-1"));
                if (index < 0 || index >= chapters.size()) {
                    return notFound();
                }
                JsonObject chapter = chapters.get(index).getAsJsonObject();
                return name.equals("chapter") ? StubServer.Response.json(chapter.toString())
                        : TtsRoutes.speak(str(chapter, "title") + "\n" + str(chapter, "text"), null);
            }
            default:
                return null;
        }
    }

    private StubServer.Response page(StubServer.Request request, Predicate<JsonObject> filter) {
        int page = Integer.parseInt(request.query.getOrDefault("page", "1"));
        int size = Integer.parseInt(request.query.getOrDefault("size", "20"));
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement e : library().getAsJsonArray("books")) {
            if (filter.test(e.getAsJsonObject())) {
                matches.add(e.getAsJsonObject());
            }
        }
        int from = Math.min(Math.max(page - 1, 0) * size, matches.size());
        int to = Math.min(from + size, matches.size());
        JsonArray items = new JsonArray();
        for (JsonObject b : matches.subList(from, to)) {
            items.add(summary(b));
        }
        JsonObject out = new JsonObject();
        out.add("items", items);
        out.addProperty("hasMore", to < matches.size());
        return StubServer.Response.json(out.toString());
    }

    private JsonObject summary(JsonObject b) {
        JsonObject s = new JsonObject();
        for (String key : new String[]{"id", "title", "author", "description", "type", "updatedAt"}) {
            s.add(key, b.get(key));
        }
        s.addProperty("category", categoryName(b));
        return s;
    }

    private JsonObject detail(JsonObject b, String host) {
        JsonObject d = summary(b);
        JsonArray episodes = new JsonArray();
        int id = b.get("id").getAsInt();
        JsonArray chapters = chapters(b);
        for (int i = 0; i < chapters.size(); i++) {
            JsonObject src = chapters.get(i).getAsJsonObject();
            JsonObject e = new JsonObject();
            e.addProperty("id", id * 100 + i + 1);
            e.addProperty("title", str(src, "title"));
            // an audiobook's episode plays its audio file, a novel's chapter its spoken text
            e.addProperty("url", host + (src.has("audio") ? str(src, "audio") : PREFIX + "speech?id=" + id + "&index=" + i));
            episodes.add(e);
        }
        d.add("episodes", episodes);
        return d;
    }

    private JsonObject book(String id) {
        for (JsonElement e : library().getAsJsonArray("books")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String categoryName(JsonObject b) {
        String code = str(b, "category");
        for (JsonElement c : library().getAsJsonArray("categories")) {
            if (c.getAsJsonObject().get("code").getAsString().equals(code)) {
                return c.getAsJsonObject().get("name").getAsString();
            }
        }
        return code;
    }

    /** A novel's chapters, or an audiobook's episodes (each with its text). */
    private static JsonArray chapters(JsonObject b) {
        return b.has("chapters") ? b.getAsJsonArray("chapters")
                : b.has("episodes") ? b.getAsJsonArray("episodes") : new JsonArray();
    }

    private static boolean contains(JsonArray array, String value) {
        if (array == null) {
            return false;
        }
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String lower(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }

    private static boolean has(String value, String part) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(part);
    }

    private static StubServer.Response notFound() {
        return StubServer.Response.text(404, "text/plain", "no such book");
    }
}
