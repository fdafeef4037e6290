/*
 * Receives one ad's events: load success or failure, start, reward, skip and close, mostly keyed
 * by placement id.
 */
package ads.taku;

public interface AdCallback {
    void onAdLoaded();

    void onAdLoadFailed(String placementId, String message);

    void onAdClosed(String placementId);

    void onAdReward(String placementId);

    void onAdSkipped(String placementId);

    void onAdRewarded(String method, String data, String extra);

    void onAdStart(String placementId);
}
