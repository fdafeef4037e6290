/*
 * Combines the "pre_ad_config" preferences with the server config's popup words into a fresh
 * PreAdConfig snapshot on each call.
 */
package helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.priratra.chengziqipao.AdConfig;
import com.priratra.chengziqipao.MyApplication;
import com.priratra.chengziqipao.PreAdConfig;

import java.util.Collections;
import java.util.List;

/**
 * Reads the pre-ad config that pollAdConfig keeps in the "pre_ad_config" preferences. The popup
 * words come from the server's ad configuration. Until a config arrives the button text is
 * "看广告" and the status type 0 (no pre-ad).
 */
public final class ComparableUtils {
    private ComparableUtils() {
    }

    public static PreAdConfig readPreAdConfig() {
        SharedPreferences pre = MyApplication.getContext().getSharedPreferences("pre_ad_config", Context.MODE_PRIVATE);
        List<String> popupWords = AdConfig.getServerConfig() != null ? AdConfig.getServerConfig().getPopupWords() : null;
        // The arguments are positional and must follow the PreAdConfig constructor's order. Each
        // key's default applies when the key is absent, and a missing server config or word list
        // becomes an empty list, never null.
        return new PreAdConfig(
                pre.getInt("status_type", 0),
                pre.getInt("number_of_ads", 0),
                pre.getString("image_of_ads", ""),
                pre.getString("open_screen_image", ""),
                pre.getString("title_of_ads", ""),
                pre.getInt("button_cooldown", 0),
                pre.getInt("combine_interstitial", 0),
                pre.getString("button_text", "看广告"),
                popupWords != null ? popupWords : Collections.<String>emptyList());
    }
}
