/*
 * A book's chapter list is saved and loaded as Gson JSON, one preferences entry per book URL.
 * Loading turns a missing, null or unreadable entry into an empty list. Saving replaces the entry.
 */
package storage;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priratra.chengziqipao.ChapterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored chapter lists of web books: SharedPreferences "app_chapter_cache", key "chapters_" plus
 * the book URL, a Gson list (the entry ChapterLoadTask writes).
 */
public final class ChapterStore {

    private ChapterStore() {
    }

    /** The stored chapters of a book; an empty list when none are stored or the entry can't be read. */
    public static List<ChapterItem> loadChapters(Context context, String bookUrl) {
        // "chapters_".concat(null) throws, so bookUrl must be non-null.
        String json = context.getSharedPreferences("app_chapter_cache", Context.MODE_PRIVATE).getString("chapters_".concat(bookUrl), null);
        if (json == null) {
            return new ArrayList<>();
        }
        try {
            // The TypeToken subclass keeps the element type; without it Gson would build maps
            // instead of ChapterItem objects.
            List<ChapterItem> list = new Gson().fromJson(json, new TypeToken<List<ChapterItem>>() { }.getType());
            // A stored "null" parses to a null list, which is mapped to an empty one here.
            return list != null ? list : new ArrayList<>();
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    public static void saveChapters(Context context, List<ChapterItem> chapters, String bookUrl) {
        // apply() writes to disk in the background, but a loadChapters call made right after
        // already sees the new entry through the in-memory preferences.
        context.getSharedPreferences("app_chapter_cache", Context.MODE_PRIVATE).edit().putString("chapters_".concat(bookUrl), new Gson().toJson(chapters)).apply();
    }
}
