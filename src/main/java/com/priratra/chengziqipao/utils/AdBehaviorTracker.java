/*
 * Queues ad-behavior records in memory and posts each one as JSON, with the stored token, to a
 * tracking endpoint. trackAdBehavior adds a record and schedules a flush 500 ms later on a
 * main-looper handler, and init also starts a 30-second periodic flush. flushPendingBehaviors
 * snapshots and clears the queue, then hands each record to sendToRemote. An empty token or a
 * response code of 5003 puts the record back and schedules one retry 5 seconds out, while
 * transport errors only put it back. init must run first, because flushHandler stays null until
 * then.
 */
package com.priratra.chengziqipao.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.priratra.chengziqipao.api.manager.TokenManager;
import com.priratra.chengziqipao.api.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告行为埋点管理器
 * 逻辑：记录后短延迟上报，业务 code 5003 或 Token 为空时重新入队重试。
 */
public class AdBehaviorTracker {

    private static final String TAG = "AdBehaviorTracker";
    private static final String TRACKING_URL = "https://tracking.example/api/novel/AD/syncAdRecord";
    /**
     * One Gson instance serializes requests, parses responses and backs AdBehaviorData.toString.
     */
    private static final Gson gson = new Gson();

    // 核心数据存储：仅保留内存队列
    private final CopyOnWriteArrayList<AdBehaviorData> pendingBehaviors = new CopyOnWriteArrayList<>();

    /**
     * volatile makes the double-checked lock in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile AdBehaviorTracker INSTANCE;
    /**
     * Counts consecutive sends that found no token across all records, not per record, and is
     * reset when a token is found or when a record is dropped.
     */
    private int consecutiveTokenEmptyCount = 0;

    /**
     * Application context set by init and used only for the TokenManager lookup.
     */
    private Context context;
    private SharedPreferences sharedPreferences;
    /**
     * Null until init; scheduleRetryFlush checks for null but trackAdBehavior does not.
     */
    private Handler flushHandler;
    /**
     * The FlushTask that invokeFlushTick reposts after every periodic flush.
     */
    private Runnable flushRunnable;
    // One instance each, so removeCallbacks finds the retry or the short flush posted before.
    private final Runnable retryFlushRunnable = this::flushPendingBehaviors;
    private final Runnable trackFlushRunnable = this::flushPendingBehaviors;

    // 后台兜底冲刷间隔：每 30 秒执行一次
    private static final long FLUSH_INTERVAL = 30 * 1000;

    // Token 为空时重试等待时间
    private static final long TOKEN_WAIT_RETRY_MS = 5 * 1000;

    // 最大重试保护
    private static final int MAX_RETRY_COUNT = 5;

    private static final String PREFS_NAME = "ad_behavior_tracker";
    private static final String PENDING_BEHAVIORS_KEY = "pending_ad_behaviors";

    // 私有构造函数
    private AdBehaviorTracker() {}

    // 双重检查锁定实现单例模式
    public static AdBehaviorTracker getInstance() {
        // The unlocked check skips synchronization once the instance exists.
        if (INSTANCE == null) {
            synchronized (AdBehaviorTracker.class) {
                // Rechecked under the lock so that two threads passing the first check create only
                // one instance.
                if (INSTANCE == null) {
                    INSTANCE = new AdBehaviorTracker();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 触发兜底冲刷逻辑
     */
    private void invokeFlushTick() {
        // Flushes and then reposts the same task, so the tick repeats every 30 s until
        // stopPeriodicFlush clears the handler.
        flushPendingBehaviors();
        // 即使没有新数据，定时器依然活着，随时准备接住新放进来的数据
        flushHandler.postDelayed(flushRunnable, FLUSH_INTERVAL);
    }

    /**
     * 【智能重试】作为兜底机制，间接调用 flush
     */
    private void scheduleRetryFlush() {
        // Before init no retry is scheduled, but the record already re-queued stays in the queue
        // for a later flush.
        if (flushHandler != null) {
            // Clears any earlier retry before scheduling a new one, so repeated failures leave a
            // single pending retry 5 seconds out.
            flushHandler.removeCallbacks(retryFlushRunnable);
            // 安排一个新的 5秒 后的 Flush
            flushHandler.postDelayed(retryFlushRunnable, TOKEN_WAIT_RETRY_MS);
            Log.d(TAG, "已安排 " + (TOKEN_WAIT_RETRY_MS / 1000) + " 秒后重试上报");
        }
    }

    /**
     * 真正从内存取出数据发往云端
     */
    private void sendToRemote(AdBehaviorData data) {
        // The record has already left the queue here, so each path either sends it, drops it, or
        // adds it back for a later flush.
        try {
            String jsonData = gson.toJson(data);
            // The token is read on every send, so a login that completes between retries is picked
            // up by the next attempt.
            String token = TokenManager.getInstance(context).getToken();

            if (token == null || token.isEmpty()) {
                // With MAX_RETRY_COUNT at 5, the first five consecutive empty-token sends
                // re-queue. The sixth drops its record and resets the count to 0, so a flush of
                // six records with no token drops the sixth.
                consecutiveTokenEmptyCount++;

                if (consecutiveTokenEmptyCount > MAX_RETRY_COUNT) {
                    Log.e(TAG, "Token 连续为空超过 " + MAX_RETRY_COUNT + " 次，丢弃数据: " + data.getAdUniqueId());
                    consecutiveTokenEmptyCount = 0;
                    return;
                }

                Log.w(TAG, "Token 为空（第 " + consecutiveTokenEmptyCount + " 次），登录可能尚未完成，重新入队等待: " + data.getAdUniqueId());
                // This adds to the live queue, not to the snapshot being iterated, so the record
                // waits for the retry and is not resent in the same pass.
                pendingBehaviors.add(data);
                scheduleRetryFlush();
                return;
            }

            // token 不为空，重置连续空计数
            consecutiveTokenEmptyCount = 0;

            Log.i(TAG, ">>> [开始网络请求] URL: " + TRACKING_URL);
            Log.d(TAG, ">>> [请求数据] " + jsonData);

            // The outcome arrives through the callback, and the captured record returns to the
            // queue only where a callback adds it back.
            HttpUtil.postJsonWithToken(TRACKING_URL, jsonData, token, new HttpUtil.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        AdApiResponse apiResponse = gson.fromJson(response, AdApiResponse.class);
                        // Only code 5003 re-queues. Any other code, a null parse result or an
                        // unparsable body falls through and is treated as delivered.
                        if (apiResponse != null && apiResponse.code == 5003) {
                            Log.w(TAG, "Token 过期（业务code=5003），重新入队等待登录刷新: " + data.getAdUniqueId());
                            // 数据放回队列，安排稍后重试
                            pendingBehaviors.add(data);
                            scheduleRetryFlush(); // 触发 5秒后重试
                            return;
                        }
                    } catch (Exception parseEx) {
                        // After a parse failure, control continues to the success logs below, so
                        // the record is not kept.
                        Log.w(TAG, "解析响应业务code失败，按成功处理", parseEx);
                    }
                    Log.d(TAG, "上报成功：" + data.getAdUniqueId());
                    Log.d(TAG, "响应结果：" + response);
                }

                @Override
                public void onError(int code, String error) {
                    Log.e(TAG, "服务器返回错误：" + code + " - " + error);
                    Log.e(TAG, "错误数据，重新入队等待重试：" + data.getAdUniqueId());
                    // This re-queues without scheduling a retry, so the record waits for the next
                    // 500 ms track flush or the 30-second tick.
                    pendingBehaviors.add(data);
                }

                @Override
                public void onFailure(Exception e) {
                    Log.e(TAG, "上报失败，稍后重试", e);
                    Log.e(TAG, "失败数据：" + data.getAdUniqueId());
                    // As in onError, no retry is scheduled here.
                    pendingBehaviors.add(data); // 重新入队
                }
            });
        } catch (Exception e) {
            // A record that reaches this catch is not added back, so it is lost from the queue.
            Log.e(TAG, "网络发送异常", e);
        }
    }

    private void startPeriodicFlush() {
        // Kept in the field so invokeFlushTick can repost this same task.
        flushRunnable = new FlushTask(); // 保存实例
        flushHandler.postDelayed(flushRunnable, FLUSH_INTERVAL);
    }

    private void stopPeriodicFlush() {
        // Passing null removes everything pending on the handler: the periodic tick, a scheduled
        // retry and a pending 500 ms flush.
        if (flushHandler != null) flushHandler.removeCallbacksAndMessages(null);
    }

    public void cleanup() {
        stopPeriodicFlush();
        // Sends what is queued once. Later calls to trackAdBehavior and later retries still post
        // to the handler, but the 30-second tick stays stopped.
        flushPendingBehaviors();
    }

    public AdBehaviorData createAdBehaviorData(String groupId, String adRequestId, String adUniqueId, int adBehavior, String packageName, int adType, String adNetworkId, double ecpm, String placementId, String triggerPoint, boolean isPreAd, int preAdCount, int preAdStatus, String showId) {
        AdBehaviorData data = new AdBehaviorData();
        data.setAdUniqueId(adUniqueId);
        data.setAdBehavior(adBehavior);
        data.setPackageName(packageName);
        data.setAdType(adType);
        data.setAdNetworkId(adNetworkId);
        data.setEcpm(ecpm);
        data.setPlacementId(placementId);
        data.setTriggerPoint(triggerPoint);
        data.setPreAd(isPreAd);
        data.setPreAdCount(preAdCount);
        data.setPreAdStatus(preAdStatus);
        data.setGroupId(groupId);
        data.setAdRequestId(adRequestId);
        // A null showId becomes an empty string, so the JSON always carries the key; Gson omits
        // null fields by default.
        data.setShowId(showId != null ? showId : "");
        return data;
    }

    public void flushPendingBehaviors() {
        // An empty queue does nothing, which keeps the periodic tick cheap.
        if (!pendingBehaviors.isEmpty()) {
            // Copying before clearing lets sendToRemote add failed records back to the live queue
            // without the loop picking them up again.
            List<AdBehaviorData> sendingList = new ArrayList<>(pendingBehaviors);
            pendingBehaviors.clear();
            Log.i(TAG, ">>> [批量上报执行] 数量: " + sendingList.size());
            for (AdBehaviorData data : sendingList) sendToRemote(data);
        }
    }

    // --- 核心对外接口：仅放入内存队列 ---
    public void trackAdBehavior(AdBehaviorData behaviorData) {
        // Null records are ignored.
        if (behaviorData == null) return;
        try {
            Log.d(TAG, ">>> 记录广告行为入队: " + behaviorData.getAdUniqueId() + " Behavior: " + behaviorData.getAdBehavior());

            // 1. 放入内存
            pendingBehaviors.add(behaviorData);
            // 2. 尝试上报
            flushHandler.removeCallbacks(trackFlushRunnable);
            // Debounce: removing and reposting the one runnable means calls at 0, 200 and 400 ms
            // give a single flush near 900 ms. Before init this line throws; the catch logs the
            // exception and the record stays queued.
            flushHandler.postDelayed(trackFlushRunnable, 500);

        } catch (Exception e) {
            Log.e(TAG, "记录行为异常", e);
        }
    }

    public void init(Context context) {
        // Holding the application context avoids keeping a short-lived context such as an Activity
        // alive inside the singleton.
        this.context = context.getApplicationContext();
        this.sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Timed flushes run on the main thread; the network call itself is handed to HttpUtil.
        this.flushHandler = new Handler(Looper.getMainLooper());

        startPeriodicFlush();
        Log.i(TAG, "广告行为埋点管理器初始化完成 (去重保护模式)");
    }

    /**
     * The periodic task; each run flushes and reschedules itself through invokeFlushTick.
     */
    private class FlushTask implements Runnable {
        @Override
        public void run() {
            invokeFlushTick();
        }
    }

    public static class AdBehaviorData {
        @SerializedName("adUniqueId") private String adUniqueId;
        @SerializedName("showId") private String showId;
        @SerializedName("adBehavior") private int adBehavior;
        @SerializedName("packageName") private String packageName;
        @SerializedName("adType") private int adType;
        @SerializedName("adNetworkId") private String adNetworkId;
        @SerializedName("ecpm") private double ecpm;
        @SerializedName("placementId") private String placementId;
        @SerializedName("triggerPoint") private String triggerPoint;
        @SerializedName("isPreAd") private boolean isPreAd;
        @SerializedName("preAdCount") private int preAdCount;
        @SerializedName("preAdStatus") private int preAdStatus;
        @SerializedName("groupId") private String groupId;
        @SerializedName("adRequestId") private String adRequestId;

        public void setAdBehavior(int b) { this.adBehavior = b; }
        public void setPackageName(String p) { this.packageName = p; }
        public void setAdType(int t) { this.adType = t; }
        public void setAdNetworkId(String n) { this.adNetworkId = n; }
        public void setEcpm(double e) { this.ecpm = e; }
        public void setPlacementId(String p) { this.placementId = p; }
        public void setTriggerPoint(String t) { this.triggerPoint = t; }
        public void setPreAd(boolean f) { this.isPreAd = f; }
        public void setPreAdCount(int c) { this.preAdCount = c; }
        public void setPreAdStatus(int s) { this.preAdStatus = s; }
        public void setGroupId(String id) { this.groupId = id; }
        public void setAdRequestId(String id) { this.adRequestId = id; }
        public void setAdUniqueId(String id) { this.adUniqueId = id; }
        public void setShowId(String id) { this.showId = id; }
        public String getAdUniqueId() { return adUniqueId; }
        public String getShowId() { return showId; }
        public int getAdBehavior() { return adBehavior; }
        /**
         * Prints the record as the same JSON that is sent.
         */
        @Override public String toString() { return gson.toJson(this); }
    }

    /**
     * Only code is inspected, in the success callback, to detect 5003.
     */
    public static class AdApiResponse {
        @SerializedName("code")
        public int code;
        @SerializedName("message")
        public String message;
    }

    /**
     * 空实现：数据仅保存在内存队列中
     */
    public void savePendingBehaviors() {
    }
}
