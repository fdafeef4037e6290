package ads.taku;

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
import com.priratra.chengziqipao.InterstitialLoadListener;
import com.priratra.chengziqipao.utils.AdSwitchChecker;
import com.priratra.chengziqipao.utils.AdTriggerPoint;
import com.priratra.chengziqipao.utils.Tools;

import config.PlacementConfigManager;

import java.util.ArrayList;

/**
 * Facade over the reward, interstitial and banner managers. Those come from their holders, so all
 * AdManager users share their state.
 */
public final class AdManager {
    public boolean initialized = false;
    public String appId = "";
    /**
     * Fixed for this instance's lifetime and sent as the session ID in every report.
     */
    public final String sessionId = Tools.generateGroupId();
    public String lastBannerId = "";
    public String lastRewardId = "";
    public String lastInterstitialId = "";
    public final RewardVideoManager rewardManager = RewardVideoManagerHolder.INSTANCE;
    public final InterstitialAdController interstitialManager = InterstitialAdControllerHolder.INSTANCE;
    public final SdkSingleton singleton;
    public final BannerManager bannerManager;
    public final AuxManager auxManager;

    public AdManager() {
        // 懒加载共享单例
        SdkSingleton sdkSingleton;
        // Locking on the class ensures only one SdkSingleton exists even if two AdManagers are
        // built concurrently.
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
     * Returns null when the banner switch is off. Each call starts a new groupId and a new view.
     * The view is added hidden, with width MATCH_PARENT and height WRAP_CONTENT.
     */
    public ATBannerView showBanner(Context context, String placementId, ViewGroup container, AdTriggerPoint triggerPoint) {
        BannerManager bannerManager = this.bannerManager;
        if (!AdSwitchChecker.canShowBanner(context, true)) {
            Log.w("TakuBanner", "横幅广告开关已关闭");
            return null;
        }
        bannerManager.groupId = Tools.generateGroupId();
        bannerManager.triggerPoint = triggerPoint;
        (bannerManager.bannerView = new ATBannerView(context)).setVisibility(View.GONE);
        bannerManager.bannerView.setPlacementId(placementId);
        bannerManager.bannerView.setBannerAdListener(new BannerAdListener(bannerManager, -1, context));
        container.addView(bannerManager.bannerView, new FrameLayout.LayoutParams(-1, -2));
        bannerManager.bannerView.loadAd();
        Log.i("TakuBanner", "横幅广告开始加载（传统模式）");
        return bannerManager.bannerView;
    }

    /**
     * Listeners are detached before the lists are cleared, so SDK callbacks for released ads no
     * longer reach the managers. Companion lists are cleared only when the batch list exists.
     * Resetting initialized and appId makes the next initSDK run a full init.
     */
    public void releaseAll() {
        Log.i("TakuSDKMgr", ">>> 释放所有广告资源");
        RewardVideoManager rewardManager = this.rewardManager;
        ArrayList rewardAds = rewardManager.batchAds;
        ATRewardVideoAd singleAd = rewardManager.singleAd;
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
            rewardAds.clear();
            rewardManager.batchLoadedFlags.clear();
            rewardManager.batchEcpms.clear();
        }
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
        initialized = false;
        appId = "";
        Log.i("TakuSDKMgr", ">>> 所有资源已释放");
    }

    /**
     * Re-initializes only when already initialized and the AppID changed to a non-empty value. An
     * empty new AppID keeps the current SDK. The first call initializes even with an empty ID. On
     * exception, initialized and appId keep their previous values.
     */
    public void initSDK(Context context) {
        Log.i("TakuSDKMgr", ">>> [initSDK] 被调用，Context: " + context.getClass().getSimpleName());
        try {
            String newAppId = PlacementConfigManager.getAppId(context);
            String appKey = PlacementConfigManager.getAppKey(context);
            if (initialized) {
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
     * Same precedence as show2: ready batch ads first, then singleAd.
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
        // forceReload makes even a ready ad load again.
        if (interstitialAd != null && interstitialAd.isAdReady() && !interstitialManager.forceReload) {
            Log.d("TakuInterstitial", "广告已 Ready，跳过加载");
            return;
        }
        interstitialManager.loading = true;
        interstitialManager.groupId = Tools.generateGroupId();
        // The existing instance is reused, but its listener is replaced on every load.
        if (interstitialManager.interstitialAd == null) {
            interstitialManager.interstitialAd = new ATInterstitial(ctx, placementId);
        }
        interstitialManager.interstitialAd.setAdListener(new InterstitialLoadListener(interstitialManager, 2));
        interstitialManager.interstitialAd.load();
    }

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
            // A fresh ad is always created. The old one's listener is detached so its late
            // callbacks cannot reach the manager.
            currentAd.setAdListener(null);
            rewardManager.singleAd = new ATRewardVideoAd(context, placementId);
        }
        boolean[] loadedFlag = {false};
        rewardManager.singleAd.setAdListener(new AdLoadListener(rewardManager, loadedFlag));
        rewardManager.singleAd.load();
    }
}
