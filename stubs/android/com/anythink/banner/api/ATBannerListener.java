/*
 * Stand-in for the AnyThink (Taku) ad SDK's ATBannerListener, because the vendor SDK can't be had
 * here.
 */
package com.anythink.banner.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATBannerListener {
    void onBannerLoaded();

    void onBannerFailed(AdError error);

    void onBannerShow(ATAdInfo info);

    void onBannerClicked(ATAdInfo info);

    void onBannerClose(ATAdInfo info);
}
