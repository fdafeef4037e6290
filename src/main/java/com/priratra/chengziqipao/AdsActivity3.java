/*
 * Runs the external-ads sequence on one main-thread Handler. onCreate builds the layout in code,
 * posts tasks 3 and 4 at once and task 0 after the delay. The ad's end posts task 1, which posts
 * either task 0 again or task 2, so the next ad is scheduled only after the previous result is
 * counted. The watched count and last result are fields shared by these tasks, and onDestroy drops
 * every pending one.
 */
package com.priratra.chengziqipao;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ads.taku.AdManagerHolder;

import com.priratra.chengziqipao.api.util.HttpUtil;
import com.priratra.chengziqipao.utils.AdTriggerPoint;

import helpers.ComparableUtils;

/**
 * The external-ads page: the configured background image with the title, and a progress bar of the
 * ads watched. Its scheduled tasks (AdsActivityTask): 0 plays the next rewarded ad, 1 counts a
 * finished ad and schedules the next one or the exit, 2 leaves the page for the app once the
 * configured number is watched.
 */
public class AdsActivity3 extends Activity {
    private static final String TAG = "AdsActivity3";
    /** Pause between one ad and the next (and before the first). */
    static final long NEXT_AD_DELAY_MS = 1000;

    /**
     * Every scheduled task is posted to this handler and runs on the main thread, so the fields
     * below are touched from one thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    PreAdConfig config;
    ImageView background;
    View progressBarTitleContainer;
    View progressBarContainer;
    TextView progressText;
    ProgressBar progressBar;
    int watchedCount;
    boolean lastRewarded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config is read once here, so the title, count and image stay as they were at
        // creation.
        config = ComparableUtils.readPreAdConfig();
        FrameLayout root = new FrameLayout(this);
        background = new ImageView(this);
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        background.setBackgroundColor(Color.rgb(255, 183, 77));
        root.addView(background, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        LinearLayout titleContainer = new LinearLayout(this);
        titleContainer.setOrientation(LinearLayout.VERTICAL);
        titleContainer.setGravity(Gravity.CENTER);
        TextView title = new TextView(this);
        title.setText(config.titleOfAds);
        title.setTextSize(20);
        titleContainer.addView(title);
        progressText = new TextView(this);
        titleContainer.addView(progressText);
        titleContainer.setVisibility(View.GONE);
        progressBarTitleContainer = titleContainer;
        column.addView(titleContainer);

        FrameLayout barContainer = new FrameLayout(this);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // The bar's max is at least 1, e.g. a configured count of 0 gives max 1 while the text
        // still shows /0.
        progressBar.setMax(Math.max(config.numberOfAds, 1));
        barContainer.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        barContainer.setVisibility(View.GONE);
        progressBarContainer = barContainer;
        column.addView(barContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        // Posted in this order, tasks 3 and 4 run before task 0, whose delay keeps the page on
        // screen for a moment before the first ad.
        handler.post(new AdsActivityTask(this, 3));
        handler.post(new AdsActivityTask(this, 4));
        handler.postDelayed(new AdsActivityTask(this, 0), NEXT_AD_DELAY_MS);
    }

    /** Back before the ads are watched does what the watch-ads dialog's early close does: leaves the app. */
    @Override
    public void onBackPressed() {
        finishAffinity();
    }

    @Override
    protected void onDestroy() {
        // Removing every pending task stops the ad chain, so no ad is started or counted for a
        // destroyed page.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Loads the configured image (the open-screen image, else the ad image) in the background. */
    public void loadBackgroundImage() {
        // An empty open-screen image falls back to the ad image, and when both are empty the
        // orange background stays.
        String url = config.openScreenImage.isEmpty() ? config.imageOfAds : config.openScreenImage;
        if (url.isEmpty()) {
            return;
        }
        new Thread(() -> {
            try {
                // The download runs off the main thread. Only the decoded bitmap is handed back
                // through runOnUiThread, and bytes that do not decode leave the background
                // unchanged.
                byte[] bytes = HttpUtil.getBytes(url);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    runOnUiThread(() -> background.setImageBitmap(bitmap));
                }
            } catch (Exception e) {
                Log.w(TAG, "背景图加载失败: " + url, e);
            }
        }).start();
    }

    public void updateProgressBar() {
        // With 2 of 5 watched, the bar sits at 2 and the text ends in 2/5.
        progressBar.setProgress(watchedCount);
        progressText.setText("已观看 " + watchedCount + "/" + config.numberOfAds);
    }

    /** Plays the next rewarded ad; its end schedules task 1. */
    public static void firstScheduledTask(AdsActivity3 activity) {
        // A finishing page starts no ad, and since nothing is posted, the chain ends here.
        if (activity.isFinishing()) {
            return;
        }
        AdManagerHolder.INSTANCE.showRewardedAd(AdTriggerPoint.REWARDED_OUT.name(), rewarded -> {
            activity.lastRewarded = rewarded;
            // The result is stored and task 1 is posted rather than run here, so counting happens
            // in order on the handler's thread.
            activity.handler.post(new AdsActivityTask(activity, 1));
            return kotlin.Unit.INSTANCE;
        });
    }

    /** Counts a watched ad; schedules the exit at the configured number, else the next ad. */
    public static void secondScheduledTask(AdsActivity3 activity) {
        // Only rewarded ads count, and a skipped one is retried after the delay. For example, with
        // 3 required, rewarded, skipped, rewarded, rewarded exits after the fourth ad.
        if (activity.lastRewarded) {
            activity.watchedCount++;
        }
        activity.handler.post(new AdsActivityTask(activity, 4));
        // With numberOfAds 0 or less, the first finished ad exits even when it was skipped.
        if (activity.watchedCount >= activity.config.numberOfAds) {
            activity.handler.post(new AdsActivityTask(activity, 2));
        } else {
            activity.handler.postDelayed(new AdsActivityTask(activity, 0), NEXT_AD_DELAY_MS);
        }
    }

    /** Leaves the page: the app's main screen is beneath it. */
    public static void thirdScheduledTask(AdsActivity3 activity) {
        Log.d(TAG, "外置广告完成，进入应用");
        activity.finish();
    }
}
