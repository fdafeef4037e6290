/*
 * Fronts the ad SDK for the app. initialize stores the ad ids, starts the SDK through initSDK with
 * the app id and key from PlacementConfigManager, runs diagnostics and preloads reward and
 * interstitial ads. The reward, interstitial and banner managers are shared holder instances whose
 * public fields this class reads and resets, so this class and their listeners act on one state.
 * showRewardedAd installs a one-shot callback on the reward manager, shows over AppHolder.activity
 * and reloads afterwards. releaseAll detaches every listener and resets the flags so a later
 * initSDK starts fresh.
 */
package ads.taku;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import listeners.AdLoadListener;

import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATSDK;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.priratra.chengziqipao.AdConfig;
import com.priratra.chengziqipao.AppHolder;
import com.priratra.chengziqipao.InterstitialLoadListener;
import com.priratra.chengziqipao.TakuAdConfig;
import com.priratra.chengziqipao.utils.AdDiagnosticsHelper;
import com.priratra.chengziqipao.utils.AdSwitchChecker;
import com.priratra.chengziqipao.utils.AdTriggerPoint;
import com.priratra.chengziqipao.utils.Tools;

import placement.PlacementConfigManager;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AdManager {
    /**
     * Together with appId, lets initSDK skip a repeat init; releaseAll resets both.
     */
    public boolean initialized = false;
    public String appId = "";
    /**
     * Made once per AdManager; the reward reports read it from AdManagerHolder.INSTANCE, so every
     * report from the process carries the same value.
     */
    public final String sessionId = Tools.generateGroupId();
    public String lastBannerId = "";
    /**
     * Set by initialize; an empty reward or interstitial id makes the matching preload skip.
     */
    public String lastRewardId = "";
    public String lastInterstitialId = "";
    /**
     * Both come from holder classes, so every user of those holders works on these same objects
     * and flags.
     */
    public final RewardVideoManager rewardManager = RewardVideoManagerHolder.INSTANCE;
    public final InterstitialAdController interstitialManager = InterstitialAdControllerHolder.INSTANCE;
    public final SdkSingleton singleton;
    public final BannerManager bannerManager;
    public final AuxManager auxManager;
    /** Seconds the pre-ad button waits after a tap. */
    public int buttonCooldown = 0;
    /**
     * Application context saved by initialize; while it is null, reloadRewardVideo does nothing.
     */
    private Context context;

    /**
     * Each shared instance is created under its own class lock, so two AdManagers built at the
     * same time still get one SdkSingleton and one AuxManager.
     */
    public AdManager() {
        // 懒加载共享单例
        SdkSingleton sdkSingleton;
        synchronized (SdkSingleton.class) {
            if (SdkSingleton.instance == null) {
                SdkSingleton.instance = new SdkSingleton();
            }
            sdkSingleton = SdkSingleton.instance;
        }
        singleton = sdkSingleton;
        bannerManager = BannerManagerHolder.INSTANCE;
        AuxManager aux;
        synchronized (AuxManager.class) {
            if (AuxManager.instance == null) {
                AuxManager.instance = new AuxManager();
            }
            aux = AuxManager.instance;
        }
        auxManager = aux;
    }

    /**
     * Returns null when the banner switch is off. Each call destroys the earlier banner view and
     * starts a new groupId and a new view.
     * The view is added hidden, with width MATCH_PARENT and height WRAP_CONTENT.
     */
    public ATBannerView showBanner(Context context, String placementId, ViewGroup container, AdTriggerPoint triggerPoint) {
        BannerManager bannerManager = this.bannerManager;
        // The switch is checked before anything is destroyed, so with the switch off an earlier
        // banner stays as it is.
        if (!AdSwitchChecker.canShowBanner(context, true)) {
            Log.w("TakuBanner", "横幅广告开关已关闭");
            return null;
        }
        bannerManager.destroy();
        bannerManager.groupId = Tools.generateGroupId();
        bannerManager.triggerPoint = triggerPoint;
        (bannerManager.bannerView = new ATBannerView(context)).setVisibility(View.GONE);
        bannerManager.bannerView.setPlacementId(placementId);
        bannerManager.bannerView.setBannerAdListener(new BannerAdListener(bannerManager, -1, context));
        container.addView(bannerManager.bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bannerManager.bannerView.loadAd();
        Log.i("TakuBanner", "横幅广告开始加载（传统模式）");
        return bannerManager.bannerView;
    }

    /**
     * Detaches listeners from every reward and interstitial ad, empties the batch lists, drops
     * pending callbacks and marks the SDK as not initialized.
     */
    public void releaseAll() {
        Log.i("TakuSDKMgr", ">>> 释放所有广告资源");
        RewardVideoManager rewardManager = this.rewardManager;
        ArrayList rewardAds = rewardManager.batchAds;
        ATRewardVideoAd singleAd = rewardManager.singleAd;
        // The listener is removed before the reference is dropped, so the old ad has no listener
        // left to call into the manager.
        if (singleAd != null) {
            singleAd.setAdListener(null);
            rewardManager.singleAd = null;
        }
        if (rewardAds != null) {
            for (Object item : rewardAds) {
                ATRewardVideoAd ad = (ATRewardVideoAd) item;
                if (ad != null) {
                    ad.setAdListener(null);
                }
            }
            // The three lists are cleared together to keep their indices aligned. They stay
            // non-null, so reloadRewardVideo reuses them and loadBatch refills them.
            rewardAds.clear();
            rewardManager.batchLoadedFlags.clear();
            rewardManager.batchEcpms.clear();
        }
        // Without this reset every later loadRewardVideo would return early as if a load were
        // still running.
        rewardManager.loading = false;
        rewardManager.callback = null;
        InterstitialAdController interstitialManager = this.interstitialManager;
        ArrayList interstitials = interstitialManager.batchAds;
        ATInterstitial interstitialAd = interstitialManager.interstitialAd;
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialManager.interstitialAd = null;
        }
        if (interstitials != null) {
            for (Object item : interstitials) {
                ATInterstitial interstitial = (ATInterstitial) item;
                if (interstitial != null) {
                    interstitial.setAdListener(null);
                }
            }
            interstitials.clear();
            interstitialManager.batchLoadedFlags.clear();
            interstitialManager.batchEcpms.clear();
        }
        interstitialManager.loading = false;
        interstitialManager.showing = false;
        interstitialManager.callback = null;
        BannerManager bannerManager = this.bannerManager;
        bannerManager.destroy();
        bannerManager.callback = null;
        // With initialized false, the next initSDK runs a full ATSDK.init whatever app id it
        // reads.
        initialized = false;
        appId = "";
        Log.i("TakuSDKMgr", ">>> 所有资源已释放");
    }

    public void initSDK(Context context) {
        Log.i("TakuSDKMgr", ">>> [initSDK] 被调用，Context: " + context.getClass().getSimpleName());
        try {
            String newAppId = PlacementConfigManager.getAppId(context);
            String appKey = PlacementConfigManager.getAppKey(context);
            if (initialized) {
                // Example: running with app id A, a read of A or of an empty id returns here; a
                // read of B releases everything and initializes again with B.
                if (TextUtils.isEmpty(newAppId) || newAppId.equals(appId)) {
                    Log.d("TakuSDKMgr", "SDK 已初始化，AppID 未变化，跳过");
                    return;
                }
                Log.w("TakuSDKMgr", ">>> AppID 已变更 (旧=" + appId + ", 新=" + newAppId + ")，销毁旧 SDK 并重新初始化");
                releaseAll();
            }
            ATSDK.setNetworkLogDebug(true);
            ATSDK.init(context, newAppId, appKey);
            initialized = true;
            appId = newAppId;
            Log.i("TakuSDKMgr", ">>> ATSDK 初始化完成：AppID=" + newAppId);
        } catch (Exception e) {
            Log.e("TakuSDKMgr", "SDK 初始化异常", e);
        }
    }

    /**
     * Same precedence as show: ready batch ads first, then singleAd.
     */
    public boolean isRewardReady() {
        RewardVideoManager rewardManager = this.rewardManager;
        if (!rewardManager.hasReadyBatchAd()) {
            ATRewardVideoAd singleAd = rewardManager.singleAd;
            if (singleAd == null || !singleAd.isAdReady()) {
                return false;
            }
        }
        return true;
    }

    public void loadInterstitial(ContextWrapper ctx, String placementId) {
        InterstitialAdController interstitialManager = this.interstitialManager;
        if (interstitialManager.loading) {
            Log.d("TakuInterstitial", "广告正在加载中，跳过本次请求");
            return;
        }
        ATInterstitial interstitialAd = interstitialManager.interstitialAd;
        // Example: a ready ad with forceReload false returns here; with forceReload true it is
        // loaded again.
        if (interstitialAd != null && interstitialAd.isAdReady() && !interstitialManager.forceReload) {
            Log.d("TakuInterstitial", "广告已 Ready，跳过加载");
            return;
        }
        // The flag is set before load so a second call made meanwhile returns at the check above;
        // releaseAll resets it.
        interstitialManager.loading = true;
        interstitialManager.groupId = Tools.generateGroupId();
        // An existing ad object is kept, so placementId only matters when the object is first
        // created.
        if (interstitialManager.interstitialAd == null) {
            interstitialManager.interstitialAd = new ATInterstitial(ctx, placementId);
        }
        // A fresh listener is attached for each load.
        interstitialManager.interstitialAd.setAdListener(new InterstitialLoadListener(interstitialManager, 2));
        interstitialManager.interstitialAd.load();
    }

    /**
     * Unlike loadInterstitial, this does not check readiness: unless a load is running it always
     * replaces singleAd with a new ad. reloadRewardVideo does the readiness check.
     */
    public void loadRewardVideo(Context context, String placementId) {
        RewardVideoManager rewardManager = this.rewardManager;
        if (rewardManager.loading) {
            Log.d("TakuRewardVideo", "广告正在加载中，跳过本次请求");
            return;
        }
        rewardManager.loading = true;
        rewardManager.groupId = Tools.generateGroupId();
        ATRewardVideoAd currentAd = rewardManager.singleAd;
        if (currentAd == null) {
            rewardManager.singleAd = new ATRewardVideoAd(context, placementId);
        } else {
            // The old ad's listener is detached first so only the new ad reports to the manager.
            currentAd.setAdListener(null);
            rewardManager.singleAd = new ATRewardVideoAd(context, placementId);
        }
        // A one-element array gives the listener a flag it can set, tied to this single load.
        boolean[] loadedFlag = {false};
        rewardManager.singleAd.setAdListener(new AdLoadListener(rewardManager, loadedFlag));
        rewardManager.singleAd.load();
    }

    /**
     * Starts the SDK with the server's ids (initSDK), runs the ad diagnostics, and preloads the
     * reward batch, the single reward ad and the interstitial.
     */
    public void initialize(Context context, TakuAdConfig config) {
        // The application context outlives any activity. reloadRewardVideo uses it, and it is cast
        // to ContextWrapper for loadInterstitial, which holds because an Application is a
        // ContextWrapper.
        this.context = context.getApplicationContext();
        lastRewardId = config.getRewardedVideoId();
        lastInterstitialId = config.getInterstitialId();
        lastBannerId = config.getBannerId();
        // A positive config value wins; for example 5 stays 5, while 0 or a negative value falls
        // back to the server's cooldown.
        buttonCooldown = config.getButtonCooldown() > 0 ? config.getButtonCooldown() : AdConfig.getServerButtonCooldown();
        initSDK(context);
        AdSwitchChecker.performAdSwitchDiagnostics(context);
        AdDiagnosticsHelper.performFullDiagnostics(context);
        // Diagnostics above run even when initSDK failed, but nothing is preloaded unless the SDK
        // started.
        if (!initialized) {
            return;
        }
        reloadRewardVideo();
        if (!TextUtils.isEmpty(lastInterstitialId)) {
            loadInterstitial((ContextWrapper) this.context, lastInterstitialId);
        }
    }

    /** Tops up the reward batch and loads the single ad unless it is ready. */
    private void reloadRewardVideo() {
        RewardVideoManager rewardManager = this.rewardManager;
        // Returns when initialize has not stored a context yet or no reward id was configured.
        if (context == null || TextUtils.isEmpty(lastRewardId)) {
            return;
        }
        // The three parallel lists are created together and only once, since loadBatch appends to
        // all of them.
        if (rewardManager.batchAds == null) {
            rewardManager.batchAds = new ArrayList();
            rewardManager.batchLoadedFlags = new ArrayList();
            rewardManager.batchEcpms = new ArrayList();
        }
        rewardManager.loadBatch(context, lastRewardId);
        // The single fallback ad is reloaded only when missing or not ready; loadRewardVideo
        // itself still skips if a load is running.
        if (rewardManager.singleAd == null || !rewardManager.singleAd.isAdReady()) {
            loadRewardVideo(context, lastRewardId);
        }
    }

    /**
     * Shows a rewarded ad for the trigger point named triggerName (an AdTriggerPoint constant) over
     * the foreground activity: a ready batch ad first (highest eCPM), then the single ad. The
     * callback gets true once the ad was watched to its reward, false when it was closed early or
     * none could be shown. With reward ads switched off there is nothing to watch: it gets true.
     * The ads are topped up after every show.
     */
    public void showRewardedAd(String triggerName, Function1<? super Boolean, Unit> callback) {
        AdTriggerPoint triggerPoint = AdTriggerPoint.valueOf(triggerName);
        Activity activity = AppHolder.activity;
        // With reward ads off the caller is told true at once and no reload follows.
        if (!AdSwitchChecker.canShowRewardVideo(activity, true)) {
            callback.invoke(Boolean.TRUE);
            return;
        }
        RewardVideoManager rewardManager = this.rewardManager;
        RewardedShowCallback showCallback = new RewardedShowCallback(callback);
        // Installed before show so the shown ad's events reach this callback. It replaces any
        // earlier pending one, which then gets nothing more from the manager.
        rewardManager.callback = showCallback;
        // Fails when there is no activity, no network or no ready ad; the caller then gets false
        // at once and finish triggers a reload.
        if (activity == null || !rewardManager.show(activity, triggerPoint, false, 0, 0)) {
            Log.w("TakuRewardVideo", "激励视频展示失败: " + triggerPoint.getValue());
            if (activity != null) {
                AdDiagnosticsHelper.diagnoseRewardVideoIssue(activity);
            }
            showCallback.finish(false);
        }
    }

    /** Hands the result of one show to the caller once, then reloads the reward ads. */
    private final class RewardedShowCallback implements AdCallback {
        private final Function1<? super Boolean, Unit> callback;
        /**
         * Set by either reward event; read when the ad closes.
         */
        private boolean rewarded;
        /**
         * Guards finish so the caller's function runs at most once per show.
         */
        private boolean finished;

        RewardedShowCallback(Function1<? super Boolean, Unit> callback) {
            this.callback = callback;
        }

        /**
         * Only the first call acts. It clears the manager's callback only if that is still this
         * one, so a newer show's callback survives, then reports the result and reloads.
         */
        void finish(boolean result) {
            if (finished) {
                return;
            }
            finished = true;
            if (rewardManager.callback == this) {
                rewardManager.callback = null;
            }
            callback.invoke(Boolean.valueOf(result));
            reloadRewardVideo();
        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdLoadFailed(String placementId, String message) {
        }

        @Override
        public void onAdClosed(String placementId) {
            // Example: a reward event followed by close gives true; close with no reward event
            // gives false.
            finish(rewarded);
        }

        @Override
        public void onAdReward(String placementId) {
            rewarded = true;
        }

        @Override
        public void onAdSkipped(String placementId) {
        }

        @Override
        public void onAdRewarded(String method, String data, String extra) {
            rewarded = true;
        }

        @Override
        public void onAdStart(String placementId) {
        }
    }
}
