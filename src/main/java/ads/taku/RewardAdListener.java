/*
 * Events of a rewarded ad: load result, show and click.
 */
package ads.taku;

public interface RewardAdListener {
    void onAdLoaded();
    void onAdLoadFailed(String placementId, String code);
    void onAdShow(String placementId);
    void onAdClicked(String placementId);
}
