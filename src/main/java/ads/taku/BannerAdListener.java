/*
 * Receives the banner SDK's events for the BannerManager it was built with and turns them into
 * tracking reports and callback calls. Load and failure reach only the callback. Show, click and
 * close go through report() first, and close ends by destroying the banner, which clears this
 * listener from the view.
 */
package ads.taku;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.priratra.chengziqipao.AdBehaviorReporter;
import com.priratra.chengziqipao.AdTrackingConstants;

/**
 * The banner's listener (mode -1, the traditional banner): shows the view once loaded, reports
 * show, click and close under the banner's group and trigger point, and passes the events on to the
 * banner callback.
 */
public final class BannerAdListener implements ATBannerListener {
    public final BannerManager manager;
    public final int mode;
    public final Context context;

    public BannerAdListener(BannerManager manager, int mode, Context context) {
        this.manager = manager;
        this.mode = mode;
        this.context = context;
    }

    /**
     * Reports under the banner ad type and the app-wide session id. The network name is
     * concatenated with an empty string, so a null name is sent as the text null. The pre-ad flags
     * are passed as false, 0 and 0.
     */
    private void report(int behavior, ATAdInfo info) {
        AdBehaviorReporter.reportAdBehavior(AdTrackingConstants.AD_TYPE_BANNER, behavior,
                AdManagerHolder.INSTANCE.sessionId, manager.groupId, info.getRequestId(), info.getPlacementId(),
                info.getNetworkName() + "", info.getEcpm(),
                manager.triggerPoint != null ? manager.triggerPoint.getValue() : "", false, 0, 0, info.getShowId());
    }

    @Override
    public void onBannerLoaded() {
        // When the view is already destroyed (bannerView null) at load time, only the callback
        // hears of the load.
        if (manager.bannerView != null) {
            manager.bannerView.setVisibility(View.VISIBLE);
        }
        Log.i("TakuBanner", "横幅广告加载成功");
        if (manager.callback != null) {
            manager.callback.onAdLoaded();
        }
    }

    @Override
    public void onBannerFailed(AdError error) {
        Log.w("TakuBanner", "横幅广告加载失败: " + error.getFullErrorInfo());
        if (manager.callback != null) {
            manager.callback.onAdLoadFailed(error.getCode(), error.getDesc());
        }
    }

    @Override
    public void onBannerShow(ATAdInfo info) {
        report(AdTrackingConstants.AD_BEHAVIOR_SHOW, info);
        if (manager.callback != null) {
            manager.callback.onAdShow(info.getPlacementId());
        }
    }

    @Override
    public void onBannerClicked(ATAdInfo info) {
        report(AdTrackingConstants.AD_BEHAVIOR_CLICK, info);
        if (manager.callback != null) {
            manager.callback.onAdClicked(info.getPlacementId());
        }
    }

    @Override
    public void onBannerClose(ATAdInfo info) {
        // Close has no callback of its own: after the report, destroy() detaches and releases the
        // view, so the released view's events no longer arrive here.
        report(AdTrackingConstants.AD_BEHAVIOR_CLOSE, info);
        manager.destroy();
    }
}
