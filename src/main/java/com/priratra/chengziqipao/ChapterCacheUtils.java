/*
 * Fetches a book page and turns every anchor on it into a ChapterItem. Link text, with inner tags
 * removed, becomes the title, and the href, resolved against the page URL, becomes the chapter
 * URL. Any failure yields an empty list, never a partial one.
 */
package com.priratra.chengziqipao;

import com.priratra.chengziqipao.api.util.HttpUtil;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The secondary chapter source of a web book: the book's own page, whose links are its chapters
 * (link text = title, resolved href = chapter URL). Runs off the main thread.
 */
public final class ChapterCacheUtils {
    /**
     * Group 1 is a quoted href with no quote or '#', so "#top" and "ch1.html#p" don't match; group
     * 2 is lazy and runs only to the first closing tag; DOTALL lets link text span lines.
     */
    private static final Pattern LINK = Pattern.compile("<a\\s[^>]*href\\s*=\\s*[\"']([^\"'#]+)[\"'][^>]*>(.*?)</a>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private ChapterCacheUtils() {
    }

    /** The chapters linked from the book page at bookUrl; an empty list when it can't be fetched. */
    public static List<ChapterItem> lookupChapters(String bookUrl) {
        List<ChapterItem> chapters = new ArrayList<>();
        // The "http" prefix also admits https; a null, relative or other-scheme URL gives an empty
        // list without any request.
        if (bookUrl == null || !bookUrl.startsWith("http")) {
            return chapters;
        }
        try {
            String html = HttpUtil.get(bookUrl);
            URI base = URI.create(bookUrl);
            Matcher m = LINK.matcher(html);
            while (m.find()) {
                // For example, "<b> 第1章 </b>" becomes "第1章".
                String title = m.group(2).replaceAll("<[^>]*>", "").trim();
                chapters.add(new ChapterItem(title, base.resolve(m.group(1).trim()).toString()));
            }
        } catch (IOException | RuntimeException e) {
            // Cleared so that a failure part-way through returns nothing rather than the links
            // found before it.
            chapters.clear();
        }
        return chapters;
    }
}
