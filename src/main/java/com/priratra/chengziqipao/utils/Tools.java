/*
 * Static helpers: random UUID strings used as group ids, and a one-off thread that fetches the
 * welfare config with HttpUtil.get.
 */
package com.priratra.chengziqipao.utils;

import com.priratra.chengziqipao.api.util.HttpUtil;

import java.util.UUID;

public final class Tools {
    private Tools() {
    }

    /** A new unique id for one group of ad requests (or one session). */
    public static String generateGroupId() {
        return UUID.randomUUID().toString();
    }

    /** Downloads the welfare config JSON on a background thread and hands it to the callback. */
    public static void fetchWelfareConfig(String url, HttpUtil.HttpCallback callback) {
        new Thread(() -> {
            String body;
            try {
                // A non-2xx status throws here and so reaches onFailure; onError is never called,
                // and onSuccess runs outside the try.
                body = HttpUtil.get(url);
            } catch (Exception e) {
                callback.onFailure(e);
                return;
            }
            callback.onSuccess(body);
        }, "welfare-config").start();
    }
}
