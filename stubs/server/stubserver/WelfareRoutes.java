/*
 * Stand-in for the server of the app's welfare web page, which can't be had here: the page itself
 * (HTML + JS calling the app's FangTangBridge/StaticBridge), its book list, each web book's page
 * (links to its chapters), chapter JSON and chapter text pages, all made from data/welfare.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WelfareRoutes implements StubServer.Route {
    private static final Pattern BOOK = Pattern.compile("/welfare/book/(\\d+)/(|chapters\\.json|chapter/(\\d+)\\.html)");

    @Override
    public StubServer.Response handle(StubServer.Request request) throws IOException {
        String path = request.path;
        if (!path.startsWith("/welfare/")) {
            return null;
        }
        if (path.equals("/welfare/index.html")) {
            return StubServer.Response.text(200, "text/html; charset=utf-8", StubServer.data("welfare-index.html"));
        }
        JsonArray books = JsonParser.parseString(StubServer.data("welfare.json")).getAsJsonObject().getAsJsonArray("books");
        if (path.equals("/welfare/books.json")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : books) {
                JsonObject book = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("title", book.get("title").getAsString());
                item.addProperty("url", "book/" + book.get("id").getAsInt() + "/");
                item.addProperty("coverUrl", "");
                item.addProperty("author", book.get("author").getAsString());
                item.addProperty("description", book.get("description").getAsString());
                list.add(item);
            }
            return StubServer.Response.json(list.toString());
        }
        Matcher m = BOOK.matcher(path);
        JsonObject book = m.matches() ? find(books, Integer.parseInt(m.group(1))) : null;
        if (book == null) {
            return StubServer.Response.text(404, "text/plain", "no such welfare page: " + path);
        }
        JsonArray chapters = book.getAsJsonArray("chapters");
        if (m.group(2).isEmpty()) {
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                    .append(escape(book.get("title").getAsString())).append("</title></head><body><ul>");
            for (int i = 0; i < chapters.size(); i++) {
                html.append("<li><a href=\"chapter/").append(i + 1).append(".html\">")
                        .append(escape(chapters.get(i).getAsJsonObject().get("title").getAsString())).append("</a></li>");
            }
            return StubServer.Response.text(200, "text/html; charset=utf-8", html.append("</ul></body></html>").toString());
        }
        if (m.group(2).equals("chapters.json")) {
            JsonArray list = new JsonArray();
            for (int i = 0; i < chapters.size(); i++) {
                JsonObject item = new JsonObject();
                item.addProperty("title", chapters.get(i).getAsJsonObject().get("title").getAsString());
                item.addProperty("url", "chapter/" + (i + 1) + ".html");
                list.add(item);
            }
            JsonObject out = new JsonObject();
            out.add("chapters", list);
            return StubServer.Response.json(out.toString());
        }
        int n = Integer.parseInt(m.group(3));
        if (n < 1 || n > chapters.size()) {
            return StubServer.Response.text(404, "text/plain", "no such chapter: " + path);
        }
        JsonObject chapter = chapters.get(n - 1).getAsJsonObject();
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(chapter.get("title").getAsString())).append("</title></head><body><h1>")
                .append(escape(chapter.get("title").getAsString())).append("</h1>");
        for (String para : chapter.get("text").getAsString().split("\n")) {
            html.append("<p>").append(escape(para)).append("</p>");
        }
        return StubServer.Response.text(200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    private static JsonObject find(JsonArray books, int id) {
        for (JsonElement e : books) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
