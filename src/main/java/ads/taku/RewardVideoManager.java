/*
 * Keeps a pool of up to eight rewarded ads plus one fallback ad, shows the ready one with the
 * highest eCPM, and sends show, skip, close and click reports. loadBatch tops the pool up in three
 * parallel lists of ads, load flags and eCPMs that share indices, and each batch ad's listener is
 * given its index. show records the trigger metadata that the static report methods later send,
 * and reportShow stores the eCPM and network name the other reports reuse, so show and reportShow
 * must come first for a display. AdManager drives it through public fields such as loading,
 * groupId and callback.
 */
package ads.taku;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.priratra.chengziqipao.AdBehaviorReporter;
import com.priratra.chengziqipao.BaseComparator;
import com.priratra.chengziqipao.utils.AdTriggerPoint;
import com.priratra.chengziqipao.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class RewardVideoManager
{

    /**
     * Set by AdManager.loadRewardVideo before a single-ad load and cleared by
     * AdManager.releaseAll; while true, loadRewardVideo returns early.
     */
    public boolean loading = false;

    /**
     * Replaced for each single-ad load and each batch that sends requests; every report sends the
     * current value.
     */
    public String groupId;

    /**
     * Fallback ad, rebuilt on each AdManager.loadRewardVideo and shown only when no batch ad is
     * ready.
     */
    public ATRewardVideoAd singleAd = null;

    /**
     * Null until AdManager.reloadRewardVideo creates it with the two lists below; entries at one
     * index in all three lists belong to one ad.
     */
    public ArrayList batchAds = null;

    public ArrayList batchLoadedFlags = null;

    /**
     * Each new entry starts at 0.0.
     */
    public ArrayList batchEcpms = null;

    /**
     * Aims for four ready ads with at most eight entries in the list. Expects all three lists to
     * exist, which AdManager.reloadRewardVideo makes sure of.
     */
    public void loadBatch(Context context, String placementId)
    {
        final ArrayList ads = batchAds;
        final ArrayList tmpFlags = batchLoadedFlags;
        final ArrayList tmpEcpms = batchEcpms;

        Log.i("TakuRewardVideo", "\u5F00\u59CB\u6279\u91CF\u52A0\u8F7D\u6FC0\u52B1\u89C6\u9891\u5E7F\u544A");

        // \u5F53\u524D\u5217\u8868\u5DF2\u8FBE 8 \u4E2A\u4E0A\u9650\uFF0C\u8DF3\u8FC7\u8BF7\u6C42
        if (ads != null && ads.size() >= 8)
        {
            // Reached with eight or more entries, whether or not any of them is ready.
            Log.d("TakuRewardVideo", "\u5E7F\u544A\u5217\u8868\u5DF2\u8FBE\u6700\u5927\u5BB9\u91CF\uff0C\u8DF3\u8FC7\u672C\u6B21\u6279\u91CF\u52A0\u8F7D");
            return;
        }

        // \u7EDF\u8BA1\u5DF2\u51C6\u5907\u597D\u7684\u5E7F\u544A\u6570\u91CF
        int readyCount = 0;
        // Entries that are still loading or failed are not counted but keep their place in the
        // list.
        if (ads != null)
        {
            for (Iterator it = ads.iterator(); it.hasNext(); )
            {
                ATRewardVideoAd ad = (ATRewardVideoAd)it.next();
                if (ad != null && ad.isAdReady())
                {
                    readyCount++;
                }
            }
        }

        // \u5DF2\u51C6\u5907\u597D\u8FBE\u5230 4 \u4E2A\uFF0C\u4F18\u5148\u6D88\u8017\u5DF2\u6709\u7684\uFF0C\u4E0D\u53D1\u65B0\u8BF7\u6C42
        if (readyCount >= 4)
        {
            // Four ready ads are enough, so no request goes out.
            Log.d("TakuRewardVideo", "\u5DF2\u6709\u8DB3\u591F\u5E7F\u544A\u5C31\u7EEA\uFF08" + readyCount + "\u4E2A\uFF09\uFF0C\u8DF3\u8FC7\u672C\u6B21\u6279\u91CF\u52A0\u8F7D");
            return;
        }

        // \u751F\u6210\u65B0\u6279\u6B21 groupId\uFF08\u672C\u6B21\u8BF7\u6C42\u5168\u5C40\u5171\u4EAB\uFF09
        String newGroupId = Tools.generateGroupId();
        // A new groupId is made only when requests are sent, and all ads of this batch share it.
        groupId = newGroupId;

        // \u9700\u8981\u65B0\u8BF7\u6C42\u7684\u6570\u91CF = 4 - \u5DF2\u5C31\u7EEA\u6570\uFF0C\u4E14\u4E0D\u80FD\u8D85\u51FA\u5217\u8868\u4E0A\u9650 8
        int needCount = 4 - readyCount;
        // Example: with 6 entries and 1 ready, 3 are wanted but only 2 slots are free, so 2 are
        // loaded; an empty list gets 4.
        if (needCount > 8 - (ads != null ? ads.size() : 0))
        {
            needCount = 8 - (ads != null ? ads.size() : 0);
        }

        Log.i("TakuRewardVideo", "\u9700\u8981\u52A0\u8F7D " + needCount + " \u4E2A\u65B0\u5E7F\u544A\uFF08\u5DF2\u6709 " +
                (ads != null ? ads.size() : 0) + " \u4E2A\uFF0C\u5C31\u7EEA " + readyCount + " \u4E2A\uFF09");

        // \u9010\u4E2A\u521B\u5EFA\u5E76\u52A0\u8F7D\u65B0\u5E7F\u544A
        for (int i = 0; i < needCount; i++)
        {
            try
            {
                ATRewardVideoAd ad = new ATRewardVideoAd(context, placementId);
                // The listener gets the slot the ad takes when appended below, since the list has
                // not grown yet at this point.
                final int batchIndex = ads.size(); // \u8BE5\u5E7F\u544A\u5728\u5408\u5E76\u540E\u5217\u8868\u4E2D\u7684\u4F4D\u7F6E
                final boolean[] loadedFlag = {false};

                ad.setAdListener(new BatchAdListener(this, batchIndex, ad, loadedFlag));

                ad.load();

                // The ad is appended with its flag and eCPM in the same step, keeping the three
                // lists aligned; if creating or loading throws, nothing is appended.
                ads.add(ad);
                tmpFlags.add(Boolean.valueOf(false));
                tmpEcpms.add(Double.valueOf(0));
            }
            catch (Exception e)
            {
                Log.e("TakuRewardVideo", "\u521B\u5EFA\u65B0\u5E7F\u544A\u5931\u8D25", e);
            }
        }

        // ===== \u6E05\u7406\u7B56\u7565\uFF1A\u5217\u8868\u8D85\u8FC7 8 \u4E2A =====
        if (ads.size() > 8)
        {
            // \u6536\u96C6 ECPM
            ArrayList ecpmList = new ArrayList();
            for (int i = 0; i < ads.size(); i++)
            {
                double e = 0;
                if (i < tmpEcpms.size())
                {
                    e = ((Double)tmpEcpms.get(i)).doubleValue();
                }
                EcpmEntry item = new EcpmEntry();
                item.index = i;
                item.ecpm = e;
                ecpmList.add(item);
            }
            // \u6309 ECPM \u6392\u5E8F
            Collections.sort(ecpmList, new BaseComparator(7));

            // \u5220\u9664\u6392\u5E8F\u9760\u524D\u7684\u5E7F\u544A\uFF08\u81F3\u591A 4 \u4E2A\uFF09
            int removeCount = Math.min(4, ecpmList.size() - 8);
            for (int i = 0; i < removeCount; i++)
            {
                EcpmEntry entry = (EcpmEntry)ecpmList.get(i);
                int idx = entry.index;
                if (idx < ads.size())
                {
                    ATRewardVideoAd removedAd = (ATRewardVideoAd)ads.get(idx);
                    if (removedAd != null)
                    {
                        removedAd.setAdListener(null);
                    }
                    ads.remove(idx);
                    if (idx < tmpFlags.size())
                    {
                        tmpFlags.remove(idx);
                    }
                    if (idx < tmpEcpms.size())
                    {
                        tmpEcpms.remove(idx);
                    }
                }
            }
        }
    }

    /**
     * Set by reportShow from the shown ad's info and reused by the skip, close and click reports;
     * 0.0 and null until the first reportShow.
     */
    public double ecpm;

    public String networkName;

    public boolean stateFlag;

    /**
     * Receives the current show's events; AdManager.showRewardedAd sets it before each show.
     */
    public AdCallback callback = null;

    /**
     * This field, triggerPoint, placeType and sceneType are written by show and sent with every
     * report; AdManager passes false, 0 and 0.
     */
    public boolean reportFlag;

    public AdTriggerPoint triggerPoint;

    public int placeType;

    public int sceneType;


    /**
     * True when any non-null entry is ready; a null or empty list gives false.
     * AdManager.isRewardReady and show both use it, so they agree.
     */
    public boolean hasReadyBatchAd()
    {
        if (batchAds == null || batchAds.isEmpty())
        {
            return false;
        }
        for (Iterator it = batchAds.iterator(); it.hasNext(); )
        {
            ATRewardVideoAd ad = (ATRewardVideoAd)it.next();
            if (ad != null && ad.isAdReady())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true once show has been called on an ad, not when the ad has finished; false when
     * offline or nothing is ready. The metadata fields are set first, even on failure.
     */
    public boolean show(Activity activity, AdTriggerPoint triggerPoint, boolean reportFlag, int placeType, int sceneType)
    {
        // 设置当前展示的元数据（供上报使用）
        this.triggerPoint = triggerPoint;
        this.reportFlag = reportFlag;
        this.placeType = placeType;
        this.sceneType = sceneType;
        boolean show = false;
        int bestIndex = -1;
        double bestEcpm = -1.0D;
        boolean networkAvailable = false;
        // If the connectivity lookup throws, the device is treated as offline.
        try {
            ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                networkAvailable = networkInfo != null && networkInfo.isConnected();
            }
        } catch (Exception e) {
            Log.w("TakuRewardVideo", "检查网络状态异常", e);
        }
        if (!networkAvailable) {
            Log.w("TakuRewardVideo", "网络不可用，无法展示激励视频广告");
            return false;
        }
        // Batch ads win over singleAd whenever at least one is ready.
        if (hasReadyBatchAd()) {
            Log.d("TakuRewardVideo", "使用批量广告方式展示");
            
            ArrayList adsList = batchAds;
            if (adsList != null && !adsList.isEmpty()) {

                // 2.2 设置当前展示的元数据（供上报使用）
                this.triggerPoint = triggerPoint;
                this.reportFlag = reportFlag;
                this.placeType = placeType;
                this.sceneType = sceneType;

                bestIndex = -1;
                bestEcpm = -1.0;

                // 遍历所有可用广告，按 getATTopAdInfo#getEcpm 比较，选出 ECPM 最高的
                for (int i = 0; i < adsList.size(); i++) {

                    // Example: entries [not ready, eCPM 0.0, eCPM 1.5] pick index 1 since 0.0 >
                    // -1, then index 2. Ties keep the earlier index. An entry whose status or info
                    // is missing, or whose check throws, is taken only if nothing is chosen yet.
                    // It is replaced by any later entry that has an eCPM, since bestEcpm stays -1.
                    ATRewardVideoAd ad = (ATRewardVideoAd)adsList.get(i);

                    if (ad == null) {
                        continue;
                    }

                    if (!ad.isAdReady()) {
                        continue;
                    }

                    // ECPM 为 0 的广告仍然有效，视为最低 eCPM 候选

                    try {
                        ATAdStatusInfo status = ad.checkAdStatus();
                        if (status != null) {
                            ATAdInfo topInfo = status.getATTopAdInfo();
                            if (topInfo != null) {
                                double ecpm = topInfo.getEcpm();
                                if (ecpm > bestEcpm) {
                                    bestEcpm = ecpm;
                                    bestIndex = i;
                                }
                                continue;
                            }
                        }
                    } catch (Exception e) {
                        // checkAdStatus 异常时降级：选第一个可用广告
                        if (bestIndex == -1) {
                            bestIndex = i;
                        }
                        continue;
                    }

                    // status/topInfo 为 null 时，作为兜底候选
                    if (bestIndex == -1) {
                        bestIndex = i;
                    }
                }

                // 2.3 展示 ECPM 最高的广告（监听器已在加载时设置）
                if (bestIndex >= 0) {
                    ((ATRewardVideoAd)adsList.get(bestIndex)).show(activity);
                    // The shown ad stays in the list; loadBatch counts it again only while
                    // isAdReady is true.
                    show = true;
                }
            }
            else {
                Log.w("TakuRewardVideo", "批量广告 List 未初始化或为空");
            }
        }
        // 2.4 无批量广告时 fallback 到单广告（singleAd 的监听器在 loadRewardVideo 时已注册）
        else if (singleAd != null && singleAd.isAdReady()) {
            // Reached only when no batch ad is ready.
            Log.d("TakuRewardVideo", "使用单广告方式展示");
            singleAd.show(activity);
            return true;
        }

        // 2.5 展示失败
        else {
            Log.w("TakuRewardVideo", "没有可用的激励视频广告");
            show = false;
        }
        return show;
    }

    /**
     * Stores the ad's eCPM and network name for later reports and sends the first report now. It
     * then posts the second report, with 2 as its last argument, to the main looper 50 ms later so
     * it follows the first. Any exception, such as one from a null adInfo, is only logged.
     */
    public static void reportShow(RewardVideoManager manager, final ATAdInfo adInfo) {
        try {
            // Reading the holder creates the AdManager on first use.
            String sid = AdManagerHolder.INSTANCE.sessionId;
            manager.ecpm = adInfo.getEcpm();
            // Concatenation turns a null network name into the text "null".
            manager.networkName = adInfo.getNetworkName() + "";

            // 第一次上报：REQUEST
            AdBehaviorReporter.reportAdBehavior(
                1,
                1,
                sid,
                manager.groupId,
                adInfo.getRequestId(),
                adInfo.getPlacementId(),
                manager.networkName,
                manager.ecpm,
                manager.triggerPoint != null ? manager.triggerPoint.getValue() : "",
                manager.reportFlag,
                manager.placeType,
                manager.sceneType,
                adInfo.getShowId()
            );

            // 延迟 50ms 后上报 SHOW
            new Handler(Looper.getMainLooper()).postDelayed(new AdReportTask(manager, sid, adInfo, 2), 50);
            Log.i("TakuRewardVideo", "REQUEST 上报完成，SHOW 延迟 50ms 上报");
        } catch (Exception e) {
            Log.w("TakuRewardVideo", "上报展示失败", e);
        }
    }

    /**
     * Sends the same fields as reportShow's first report, with 3 as second argument; eCPM and
     * network name come from the last reportShow, not from adInfo.
     */
    public static void reportSkip(RewardVideoManager manager, ATAdInfo adInfo) {
        try {
            String sid = AdManagerHolder.INSTANCE.sessionId;
            AdBehaviorReporter.reportAdBehavior(
                1,
                3,
                sid,
                manager.groupId,
                adInfo.getRequestId(),
                adInfo.getPlacementId(),
                manager.networkName,
                manager.ecpm,
                manager.triggerPoint != null ? manager.triggerPoint.getValue() : "",
                manager.reportFlag,
                manager.placeType,
                manager.sceneType,
                adInfo.getShowId()
            );
        } catch (Exception e) {
            Log.w("TakuRewardVideo", "上报跳过失败", e);
        }
    }

    /**
     * Like reportSkip with 4 as second argument.
     */
    public static void reportClose(RewardVideoManager manager, ATAdInfo adInfo) {
        try {
            String sid = AdManagerHolder.INSTANCE.sessionId;
            AdBehaviorReporter.reportAdBehavior(
                1,
                4,
                sid,
                manager.groupId,
                adInfo.getRequestId(),
                adInfo.getPlacementId(),
                manager.networkName,
                manager.ecpm,
                manager.triggerPoint != null ? manager.triggerPoint.getValue() : "",
                manager.reportFlag,
                manager.placeType,
                manager.sceneType,
                adInfo.getShowId()
            );
        } catch (Exception e) {
            Log.w("TakuRewardVideo", "上报关闭失败", e);
        }
    }

    /**
     * Like reportSkip with 5 as second argument.
     */
    public static void reportClick(RewardVideoManager manager, ATAdInfo adInfo) {
        try {
            String sid = AdManagerHolder.INSTANCE.sessionId;
            AdBehaviorReporter.reportAdBehavior(
                1,
                5,
                sid,
                manager.groupId,
                adInfo.getRequestId(),
                adInfo.getPlacementId(),
                manager.networkName,
                manager.ecpm,
                manager.triggerPoint != null ? manager.triggerPoint.getValue() : "",
                manager.reportFlag,
                manager.placeType,
                manager.sceneType,
                adInfo.getShowId()
            );
        } catch (Exception e) {
            Log.w("TakuRewardVideo", "上报点击失败", e);
        }
    }
}
