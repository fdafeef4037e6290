/*
 * Events of one interstitial ad: load success or failure with code and message, then show, click
 * and close.
 */
package ads.taku;

public interface InterstitialAdListener {
    /** 广告请求成功 */
    void onAdLoaded();

    /** 广告请求失败 */
    void onAdLoadFailed(String errorCode, String errorMsg);

    /** 广告展示成功 */
    void onAdShow(String placementId);

    /** 广告关闭 */
    void onAdClosed(String placementId);

    /** 广告点击 */
    void onAdClicked(String placementId);
}
