/*
 * Runs one of four small coroutine bodies, chosen by the mode passed to the constructor, that read
 * and write Compose MutableState values. invoke() builds a fresh instance through create(), which
 * casts the three held objects back to their per-mode types, and runs its invokeSuspend() with
 * Unit. Mode 0 picks a popup word by a one-based index, mode 1 hands a boolean state to a callback
 * and clears a set on false, and mode 2 prunes pending collect ids against a book list. Mode 3
 * parses chapter JSON into ChapterItem values and returns them, falling back to stored chapters
 * and then to ChapterCacheUtils.
 */
package com.priratra.chengziqipao;

import android.content.Context;
import android.view.View;

import androidx.compose.runtime.MutableState;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.json.JSONArray;
import org.json.JSONObject;

import storage.ChapterStore;

import kotlin.text.StringsKt;

public final class ChapterLoadTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final int mode;
    /**
     * Mode 0 holds a PreAdConfig, mode 1 a Function1 callback, mode 2 a List of BookSummary and
     * mode 3 a JsBridge.
     */
    public final Object payload;
    /**
     * A MutableState in modes 0 to 2; the raw chapter text String in mode 3.
     */
    public final Object stateA;
    /**
     * A MutableState in modes 0 to 2; in mode 3, the WelfareBookMeta whose url is the base for
     * chapter links.
     */
    public final Object stateB;

    public ChapterLoadTask(Object obj, Object obj2, Object obj3, kotlin.coroutines.Continuation continuationCallback, int i) {
        // Arity 2 matches the Function2 shape of (scope, continuation).
        super(2, continuationCallback);
        this.mode = i;
        this.payload = obj;
        this.stateA = obj2;
        this.stateB = obj3;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuationCallback) {
        // A payload of the wrong type for the mode fails here with ClassCastException; any mode
        // other than 0 to 2 takes the mode-3 branch.
        switch (this.mode) {
            case 0:
                return new ChapterLoadTask((PreAdConfig) this.payload, (MutableState) this.stateA, (MutableState) this.stateB, continuationCallback, 0);
            case 1:
                return new ChapterLoadTask((Function1) this.payload, (MutableState) this.stateA, (MutableState) this.stateB, continuationCallback, 1);
            case 2:
                return new ChapterLoadTask((List) this.payload, (MutableState) this.stateA, (MutableState) this.stateB, continuationCallback, 2);
            default:
                return new ChapterLoadTask((JsBridge) this.payload, (String) this.stateA, (WelfareBookMeta) this.stateB, continuationCallback, 3);
        }
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.mode;
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) obj;
        kotlin.coroutines.Continuation continuationCallback = (kotlin.coroutines.Continuation) obj2;
        switch (i) {
            case 0:
                return ((ChapterLoadTask) create(coroutineScope, continuationCallback)).invokeSuspend(kotlin.Unit.INSTANCE);
            case 1:
                return ((ChapterLoadTask) create(coroutineScope, continuationCallback)).invokeSuspend(kotlin.Unit.INSTANCE);
            case 2:
                return ((ChapterLoadTask) create(coroutineScope, continuationCallback)).invokeSuspend(kotlin.Unit.INSTANCE);
            default:
                return ((ChapterLoadTask) create(coroutineScope, continuationCallback)).invokeSuspend(kotlin.Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.mode) {
            case 0:
                // Rethrows if the value resumed with is a failed Result.
                kotlin.ResultKt.throwOnFailure(obj);
                PreAdConfig preAdConfig = (PreAdConfig) this.payload;
                List list = preAdConfig.popupWords;
                // An empty word list leaves stateB as it was.
                if (!list.isEmpty()) {
                    // The one-based index is clamped to 0..size-1: with three words, a value of 0
                    // or less picks word 0 and 7 picks word 2.
                    int index = ((Number) ((MutableState) this.stateA).getValue()).intValue() - 1;
                    if (index < 0) {
                        index = 0;
                    }
                    int lastIndex = list.size() - 1;
                    if (index > lastIndex) {
                        index = lastIndex;
                    }
                    ((MutableState) this.stateB).setValue((String) list.get(index));
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                kotlin.ResultKt.throwOnFailure(obj);
                ((Function1) this.payload).invoke((Boolean) ((MutableState) this.stateA).getValue());
                // The state is read again after the callback, so a value changed inside the
                // callback decides whether the set is cleared.
                if (!((Boolean) ((MutableState) this.stateA).getValue()).booleanValue()) {
                    ((MutableState) this.stateB).setValue(kotlin.collections.SetsKt.emptySet());
                }
                return kotlin.Unit.INSTANCE;
            case 2:
                MutableState<Boolean> isLoadingMoreState = (MutableState) this.stateB;
                kotlin.ResultKt.throwOnFailure(obj);
                MutableState<Set<Integer>> pendingCollectIdsState = (MutableState) this.stateA;
                Set<Integer> value = pendingCollectIdsState.getValue();
                Iterable iterable = (List) this.payload;
                // Capacity is the list size, or 10 for an iterable that is not a Collection.
                ArrayList arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10));
                Iterator it = iterable.iterator();
                while (it.hasNext()) {
                    arrayList.add(((BookSummary) it.next()).getId());
                }
                // Keep only the pending ids whose books are still in the list.
                Iterable idSet = (Iterable) kotlin.collections.CollectionsKt.toSet(arrayList);
                Collection collection = (Collection) (!(idSet instanceof Collection) ? kotlin.collections.CollectionsKt.toList(idSet) : idSet);
                // LinkedHashSet keeps the pending ids in their old order; e.g. pending {3, 5, 9}
                // with listed ids [5, 9, 12] leaves {5, 9}.
                Set retained = new LinkedHashSet();
                for (Object id : value) {
                    if (collection.contains(id)) {
                        retained.add(id);
                    }
                }
                pendingCollectIdsState.setValue(retained);
                // An empty list turns off a loading-more flag that is still true; a non-empty list
                // leaves the flag untouched.
                if (((List) this.payload).isEmpty() && isLoadingMoreState.getValue().booleanValue()) {
                    isLoadingMoreState.setValue(Boolean.FALSE);
                }
                return kotlin.Unit.INSTANCE;
            default:
                kotlin.ResultKt.throwOnFailure(obj);
                JsBridge bridge = (JsBridge) this.payload;
                View view = bridge.webView;
                // Trimmed before the checks, so " null " or plain whitespace counts as no data.
                String text = StringsKt.trim((CharSequence) this.stateA).toString();
                String bookUrl = ((WelfareBookMeta) this.stateB).url;
                Object parsed = kotlin.collections.CollectionsKt.emptyList();
                // Parse chapters from a JSON array, or from an array held by a JSON object.
                if (!StringsKt.isBlank(text) && !text.equalsIgnoreCase("null")) {
                    Object result;
                    try {
                        JSONArray jSONArray;
                        // Only the first character decides the shape; text starting with anything
                        // else yields an empty array.
                        if (StringsKt.startsWith(text, "[", false)) {
                            jSONArray = new JSONArray(text);
                        } else if (StringsKt.startsWith(text, "{", false)) {
                            JSONObject jSONObject = new JSONObject(text);
                            // Keys are tried in the order chapters, list, items, data; the first
                            // holding an array wins, and none gives an empty array.
                            jSONArray = jSONObject.optJSONArray("chapters");
                            if (jSONArray == null) {
                                jSONArray = jSONObject.optJSONArray("list");
                                if (jSONArray == null) {
                                    jSONArray = jSONObject.optJSONArray("items");
                                    if (jSONArray == null) {
                                        jSONArray = jSONObject.optJSONArray("data");
                                        if (jSONArray == null) {
                                            jSONArray = new JSONArray();
                                        }
                                    }
                                }
                            }
                        } else {
                            jSONArray = new JSONArray();
                        }
                        // Keyed by chapter URL: a repeated URL keeps the position of its first
                        // entry, but the later ChapterItem replaces its value.
                        LinkedHashMap linkedHashMap = new LinkedHashMap();
                        int length = jSONArray.length();
                        for (int i = 0; i < length; i++) {
                            Object objOpt = jSONArray.opt(i);
                            // Default title built from the one-based position, so element 0 gets
                            // number 1; a non-blank title key on an object replaces it.
                            String strA = "第" + (i + 1) + "章";
                            String href;
                            if (objOpt instanceof JSONObject) {
                                String strA2 = JsBridge.optFirstString((JSONObject) objOpt, "title", "name", "chapterName", "chapterTitle");
                                if (!StringsKt.isBlank(strA2)) {
                                    strA = strA2;
                                }
                                href = JsBridge.optFirstString((JSONObject) objOpt, "url", "href", "link", "sourcePageUrl", "chapterUrl", "readUrl");
                            } else {
                                // A non-object entry such as a plain string is used through
                                // toString as the link; a missing element becomes an empty link.
                                href = objOpt != null ? objOpt.toString() : null;
                                if (href == null) {
                                    href = "";
                                }
                            }
                            String resolved = bridge.resolveUrl(bookUrl, href);
                            // Everything from the first # on is dropped, so a.html#p2 and a.html
                            // share one key; with no # the whole string is kept.
                            String chapterUrl = StringsKt.substringBefore(resolved, "#", resolved);
                            // Entries whose URL is blank after resolving are skipped.
                            if (!StringsKt.isBlank(chapterUrl)) {
                                linkedHashMap.put(chapterUrl, new ChapterItem(strA, chapterUrl));
                            }
                        }
                        result = kotlin.collections.CollectionsKt.toList((Iterable) linkedHashMap.values());
                    } catch (Throwable th) {
                        // Any thrown error is caught here, so parsed keeps its default and the
                        // fallbacks below run.
                        result = kotlin.ResultKt.createFailure(th);
                    }
                    if (!(result instanceof kotlin.Result.Failure)) {
                        parsed = result;
                    }
                }
                List chapters = (List) parsed;
                if (!chapters.isEmpty()) {
                    // Stores the list as Gson JSON in the app_chapter_cache preferences under
                    // chapters_ plus the book URL; apply() writes in the background.
                    view.getContext().getSharedPreferences("app_chapter_cache", Context.MODE_PRIVATE).edit().putString("chapters_".concat(bookUrl), new Gson().toJson(chapters)).apply();
                    return chapters;
                }
                // Nothing parsed: fall back to the stored cache, then to the secondary source.
                List<ChapterItem> cached = ChapterStore.loadChapters(view.getContext(), bookUrl);
                if (!cached.isEmpty()) {
                    return cached;
                }
                List<ChapterItem> fetched = ChapterCacheUtils.lookupChapters(bookUrl);
                // Only a non-empty lookup result is saved; an empty list is still returned to the
                // caller.
                if (!fetched.isEmpty()) {
                    ChapterStore.saveChapters(view.getContext(), fetched, bookUrl);
                }
                return fetched;
        }
    }
}
