/*
 * Defines named ad placements, each pairing a string key with a description label. Both fields are
 * set once by the constructor and read only through the two getters. Constant names fall into
 * splash, rewarded, interstitial, banner and native groups by prefix. The key is not always the
 * constant name in lower case, so code that matches placements by string has to compare against
 * getValue() rather than name().
 */
package com.priratra.chengziqipao.utils;

public enum AdTriggerPoint {
    SPLASH_LOAD("splash_load", "\u5f00\u5c4f"),
    /**
     * Most REWARDED_ keys start with "reward_" rather than "rewarded_", for example "reward_out"
     * here. The search-unlock and chapter-unlock entries carry no such prefix at all.
     */
    REWARDED_OUT("reward_out", "\u6fc0\u52b1 - \u5916\u7f6e"),
    REWARDED_MAIN("reward_main", "\u6fc0\u52b1 - \u5185\u7f6e"),
    REWARDED_LISTEN("reward_listen", "\u6fc0\u52b1 - \u542c\u4e66"),
    /**
     * This is the only camelCase key, so a lookup that lower-cases the constant name or splits it
     * on underscores will not produce "bookSearchUnlock".
     */
    REWARDED_BOOK_SEARCH_UNLOCK("bookSearchUnlock", "\u6fc0\u52b1 - \u641c\u7d22\u89e3\u9501"),
    REWARDED_CHAPTER_UNLOCK("chapter_unlock", "\u6fc0\u52b1 - \u7ae0\u8282\u89e3\u9501"),
    REWARDED_WELFARE("reward_welfare", "\u6fc0\u52b1 - \u798f\u5229\u9875"),
    REWARDED_LISTEN_DETAIL("reward_listen_detail", "\u6fc0\u52b1 - \u542c\u4e66\u8be6\u60c5\u9875"),
    REWARDED_READER("reward_reader", "\u6fc0\u52b1 - \u9605\u8bfb\u5668"),
    REWARDED_READER_OPEN("reward_reader_open", "\u6fc0\u52b1 - \u9605\u8bfb\u5668\u6253\u5f00"),
    /**
     * Every INTER_ key is exactly its constant name in lower case.
     */
    INTER_OUT("inter_out", "\u63d2\u5c4f - \u5916\u7f6e"),
    INTER_MAIN("inter_main", "\u63d2\u5c4f - \u5185\u7f6e"),
    INTER_OUT_IN_MAIN("inter_out_in_main", "\u63d2\u5c4f - \u5916\u7f6e\u8fdb\u4e3b\u9875"),
    INTER_HOME_TIMING("inter_home_timing", "\u5b9a\u65f6\u63d2\u5c4f-\u9996\u9875"),
    INTER_CATEGORY_TIMING("inter_category_timing", "\u5b9a\u65f6\u63d2\u5c4f - \u5206\u7c7b"),
    INTER_SEARCH_TIMING("inter_search_timing", "\u5b9a\u65f6\u63d2\u5c4f - \u641c\u7d22\u754c\u9762"),
    INTER_DETAIL_TIMING("inter_detail_timing", "\u5b9a\u65f6\u63d2\u5c4f - \u8be6\u60c5\u754c\u9762"),
    INTER_READ_TIMING("inter_read_timing", "\u5b9a\u65f6\u63d2\u5c4f - \u9605\u8bfb\u754c\u9762"),
    INTER_PROFILE_TIMING("inter_profile_timing", "\u5b9a\u65f6\u63d2\u5c4f - \u4e2a\u4eba\u4e2d\u5fc3"),
    INTER_DRAMA_TIMING("inter_drama_timing", "\u5b9a\u65f6\u63d2\u5c4f - \u77ed\u5267"),
    INTER_VIDEO_TIMING("inter_video_timing", "\u5b9a\u65f6\u63d2\u5c4f - \u89c6\u9891"),
    INTER_WELFARE_TIMING("inter_welfare_timing", "\u5b9a\u65f6\u63d2\u5c4f - \u798f\u5229"),
    INTER_SEARCH("inter_search", "\u63d2\u5c4f - \u641c\u7d22\u754c\u9762"),
    INTER_IN_READ("inter_in_read", "\u63d2\u5c4f - \u8fdb\u5165\u9605\u8bfb\u754c\u9762"),
    INTER_OUT_READ("inter_out_read", "\u63d2\u5c4f - \u9000\u51fa\u9605\u8bfb\u754c\u9762"),
    INTER_CHANGE_CHAPTER("inter_change_chapter", "\u63d2\u5c4f - \u8df3\u8f6c\u7ae0\u8282"),
    INTER_CLICK_BOOKSHELF("inter_click_bookshelf", "\u63d2\u5c4f - \u70b9\u51fb\u4e66\u67b6"),
    INTER_OPEN_PLAYLET("inter_open_playlet", "\u63d2\u5c4f - \u6253\u5f00\u77ed\u5267"),
    INTER_CHANGE_PLAYLET("inter_change_playlet", "\u63d2\u5c4f - \u5207\u6362\u77ed\u5267\u96c6\u6570"),
    BANNER_SEARCH_BOTTOM("banner_search_bottom", "\u6a2a\u5e45 - \u641c\u7d22\u5e95\u90e8"),
    BANNER_BOOKSHELF_BOTTOM("banner_bookshelf_bottom", "\u6a2a\u5e45 - \u4e66\u67b6\u5e95\u90e8"),
    BANNER_READ_BOTTOM("banner_read_bottom", "\u6a2a\u5e45 - \u9605\u8bfb\u754c\u9762\u5e95\u90e8"),
    /**
     * The key says "setting" in the singular, unlike the SETTINGS in the constant name.
     */
    BANNER_SETTINGS_BOTTOM("banner_setting_bottom", "\u6a2a\u5e45-\u8bbe\u7f6e\u754c\u9762\u5e95\u90e8"),
    NATIVE_STORE("native_store", "\u539f\u751f-\u4e66\u57ce"),
    NATIVE_READ("native_read", "\u539f\u751f-\u9605\u8bfb");

    /**
     * Both fields are final, so each constant's key and label are fixed for the life of the
     * process.
     */
    private final String value;
    private final String description;

    AdTriggerPoint(String value, String description) {
        this.value = value;
        this.description = description;
    }

    public String getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }
}
