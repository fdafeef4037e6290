/*
 * Keeps the one banner's view, reporting group, trigger point and callback, and tears the view
 * down in destroy(), which BannerAdListener calls on close.
 */
package ads.taku;

import android.view.ViewGroup;

import com.anythink.banner.api.ATBannerView;
import com.priratra.chengziqipao.utils.AdTriggerPoint;

/**
 * The current banner: its view, the trigger point and group it reports under, and the caller's
 * listener.
 */
public final class BannerManager {
    public String groupId;
    public AdTriggerPoint triggerPoint;
    public ATBannerView bannerView;
    public RewardAdListener callback;

    /** Removes the banner view from its container and releases it. */
    public void destroy() {
        ATBannerView view = bannerView;
        if (view == null) {
            return;
        }
        // The listener is detached first so the teardown sends no more events, and nulling
        // bannerView makes a second destroy() return at once.
        view.setBannerAdListener(null);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.destroy();
        bannerView = null;
    }
}
