/*
 * The JavaScript interface for the welfare page. reportUrl records the page URL and passes it to
 * the URL callback. openBook parses the book JSON into a WelfareBookMeta with its URL resolved
 * against the page URL, blocks on ChapterLoadTask to build the chapters, then posts the result to
 * the main thread. pageUrl is the state the two calls share: reportUrl should run first, or
 * relative book URLs can't be resolved.
 */
package com.priratra.chengziqipao;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/**
 * "FangTangBridge": the welfare page reports the URL it shows and the book it opens. A book's
 * chapter JSON is parsed by ChapterLoadTask mode 3 (with the cache fallbacks); bridgeCallback then
 * gets (WelfareBookMeta, List of ChapterItem, chapter index) on the main thread.
 */
public final class JsBridge {
    public final WebView webView;
    private final Function1 urlCallback;
    private final Function3 bridgeCallback;
    /**
     * Volatile because JavaScript interface calls arrive on a WebView thread, not the UI thread.
     */
    private volatile String pageUrl = "";

    public JsBridge(WebView webView, Function1 urlCallback, Function3 bridgeCallback) {
        this.webView = webView;
        this.urlCallback = urlCallback;
        this.bridgeCallback = bridgeCallback;
    }

    @JavascriptInterface
    public void reportUrl(String url) {
        String reported = url == null ? "" : url;
        pageUrl = reported;
        // Posted to the main looper because the callback touches Compose state, and interface
        // methods don't run on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> urlCallback.invoke(reported));
    }

    /** bookJson: title, url, coverUrl, author, description; chaptersJson: the chapter list as the page holds it. */
    @JavascriptInterface
    public void openBook(String bookJson, String chaptersJson, int chapterIndex) {
        JSONObject book;
        try {
            book = new JSONObject(bookJson);
        } catch (JSONException | NullPointerException e) {
            Log.w("JsBridge", "openBook: bad book data " + bookJson);
            return;
        }
        // Each field takes the first non-blank of its alias keys, so pages that name fields
        // differently still fill the meta; missing fields become "".
        WelfareBookMeta meta = new WelfareBookMeta(optFirstString(book, "title", "name", "bookName"),
                resolveUrl(pageUrl, optFirstString(book, "url", "bookUrl", "link", "sourcePageUrl")),
                optFirstString(book, "coverUrl", "cover", "image"), optFirstString(book, "author"),
                optFirstString(book, "description", "desc", "intro"));
        List chapters;
        try {
            // runBlocking holds the bridge thread until the chapters are built, so the callback
            // gets the full list in one call.
            chapters = (List) BuildersKt.runBlocking(Dispatchers.getIO(),
                    new ChapterLoadTask(this, chaptersJson == null ? "" : chaptersJson, meta, null, 3));
        } catch (InterruptedException e) {
            // An interrupt drops the open silently, and no callback is posted.
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> bridgeCallback.invoke(meta, chapters, chapterIndex));
    }

    /** The first of the keys holding a non-blank value (trimmed), or "" when none does. */
    public static String optFirstString(JSONObject obj, String... keys) {
        for (String key : keys) {
            Object value = obj.opt(key);
            if (value != null && value != JSONObject.NULL) {
                // A non-string value is used as its text, so a numeric title 123 becomes "123".
                String text = value.toString().trim();
                if (!text.isEmpty()) {
                    return text;
                }
            }
        }
        return "";
    }

    /**
     * href resolved against baseUrl (or, when that is blank, the page's reported URL); "" for a
     * blank href, an in-page anchor, script, or anything that is not http(s).
     */
    public String resolveUrl(String baseUrl, String href) {
        String h = href == null ? "" : href.trim();
        // The 11 characters are "javascript:", compared ignoring case, so "JavaScript:void(0)" is
        // rejected too.
        if (h.isEmpty() || h.startsWith("#") || h.regionMatches(true, 0, "javascript:", 0, 11)) {
            return "";
        }
        String base = baseUrl == null || baseUrl.trim().isEmpty() ? pageUrl : baseUrl.trim();
        try {
            URI uri = base.isEmpty() ? new URI(h) : new URI(base).resolve(h);
            String scheme = uri.getScheme();
            if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                return "";
            }
            return uri.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
