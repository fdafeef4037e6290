/*
 * Holds the interstitial state shared by all callers: the single ad, the parallel batch lists and
 * the loading and showing flags. runShowTask either shows the ready single ad over AppHolder's
 * MainActivity or falls back to runLoadTask. runLoadTask asks the app-wide AdManager to load the
 * last used interstitial id with the application context.
 */
package ads.taku;

import android.app.Activity;
import android.content.ContextWrapper;
import android.util.Log;

import com.anythink.interstitial.api.ATInterstitial;
import com.priratra.chengziqipao.AppHolder;
import com.priratra.chengziqipao.MyApplication;
import com.priratra.chengziqipao.utils.AdSwitchChecker;

import java.util.ArrayList;

/**
 * The interstitial counterpart of RewardVideoManager: one interstitial plus an optional batch, and
 * the load/show state. The scheduled InterstitialAdTask runs its show (0) and load tasks.
 */
public final class InterstitialAdController {
    /**
     * These are raw lists. isReady casts every non-null batchAds element to ATInterstitial, so
     * only interstitials or nulls can be stored there.
     */
    public ArrayList batchAds = null;
    public ArrayList batchLoadedFlags = null;
    public ArrayList batchEcpms = null;
    public ATInterstitial interstitialAd = null;
    public boolean loading = false;
    public boolean showing = false;
    public boolean forceReload = false;
    public String groupId;
    public InterstitialAdListener callback = null;

    /** True if any batch interstitial is ready. interstitialAd is not considered. */
    public boolean isReady() {
        if (batchAds == null) {
            return false;
        }
        for (Object item : batchAds) {
            if (item != null && ((ATInterstitial) item).isAdReady()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the ready interstitial over the foreground activity, when the switches allow one; a
     * missing ad is loaded instead.
     */
    public static void runShowTask(InterstitialAdController controller) {
        Activity activity = AppHolder.activity;
        ATInterstitial ad = controller.interstitialAd;
        // A show in progress, no foreground activity or a closed switch ends the call with nothing
        // shown and nothing loaded.
        if (controller.showing || activity == null || !AdSwitchChecker.canShowInterstitial(activity, false)) {
            return;
        }
        if (ad == null || !ad.isAdReady()) {
            Log.d("TakuInterstitial", "插屏广告未就绪，改为加载");
            runLoadTask(controller);
            return;
        }
        // showing is set before show(), so a run that arrives during the show returns at the first
        // check.
        controller.showing = true;
        ad.show(activity);
    }

    public static void runLoadTask(InterstitialAdController controller) {
        AdManagerHolder.INSTANCE.loadInterstitial((ContextWrapper) MyApplication.getContext(), AdManagerHolder.INSTANCE.lastInterstitialId);
    }
}
