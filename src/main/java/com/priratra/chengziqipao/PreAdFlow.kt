/*
 * Decides what ads stand before the app is entered and shows them. startPreAds picks a path from
 * the config's status type, and only the splash path leaves the caller waiting. On that path
 * PreAdSplash runs the watch loop: each tap goes to SearchLambda, each reward updates the shared
 * watchCount state, and the last one leads to onFinish. The Compose states are created in
 * PreAdSplash and handed to the helpers, which change them.
 */
package com.priratra.chengziqipao

import ads.taku.AdManager
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Status types of the pre-ad config: what is required before the app is entered. */
const val PRE_AD_SPLASH = 1
const val PRE_AD_BUILT_IN = 2
const val PRE_AD_EXTERNAL = 3

/**
 * Ends the splash the way the config's status type asks: 1 keeps the splash for its pre-ad screen
 * (returns true), 2 enters the main screen under the watch-ads dialog (BuiltInAdManager), 3 enters
 * it under the external-ads page (AdsActivity3); without ads to watch the app is entered at once.
 */
fun startPreAds(config: PreAdConfig, activity: Activity?, onFinish: () -> Unit): Boolean {
    // Branch order matters. A missing activity always just finishes. The splash and external types
    // need numberOfAds > 0 or they fall through to the plain finish, while the built-in type shows
    // its dialog whatever numberOfAds is.
    when {
        activity == null -> onFinish()
        config.statusType == PRE_AD_SPLASH && config.numberOfAds > 0 -> return true
        config.statusType == PRE_AD_BUILT_IN -> {
            onFinish()
            BuiltInAdManager(activity).show()
        }
        config.statusType == PRE_AD_EXTERNAL && config.numberOfAds > 0 -> {
            activity.startActivity(Intent(activity, AdsActivity3::class.java))
            onFinish()
        }
        else -> onFinish()
    }
    // Every path except the splash one has already called onFinish by here, so false tells the
    // caller not to wait.
    return false
}

/**
 * The splash's pre-ad screen: the ad image, the title and the button (its text and n/N watched).
 * A tap shows a rewarded ad (SearchLambda case 1), with the button's cooldown counting down; the
 * popup word follows the count (ChapterLoadTask mode 0). When all are watched the app is entered,
 * after the combined interstitial when the config asks for one.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun PreAdSplash(config: PreAdConfig, adManager: AdManager, onFinish: () -> Unit) {
    val countdownVisible = remember { mutableStateOf(false) }
    val adLoading = remember { mutableStateOf(false) }
    val watchCount = remember { mutableStateOf(0) }
    val countdownSeconds = remember { mutableStateOf(0) }
    val popupWord = remember { mutableStateOf("") }
    // Remembered per config, so the same click handler survives recomposition and is rebuilt only
    // when the config changes.
    val onWatch = remember(config) {
        SearchLambda(config, adManager, countdownVisible, adLoading, watchCount, countdownSeconds) {
            if (config.combineInterstitial == 1) {
                // Queued on the main thread rather than run inline; onFinish below does not wait
                // for it.
                Handler(Looper.getMainLooper()).post(InterstitialAdTask(adManager.interstitialManager, 0))
            }
            onFinish()
        }
    }
    // Restarts whenever visibility flips. A 5-second cooldown shows 5s, 4s … 1s on the label and
    // hides it after five seconds, and a count already at 0 hides it at once.
    LaunchedEffect(countdownVisible.value) {
        while (countdownVisible.value && countdownSeconds.value > 0) {
            delay(1000)
            countdownSeconds.value -= 1
        }
        countdownVisible.value = false
    }
    // Runs again on every change of the watch count, so the popup word is recomputed after each
    // watched ad.
    LaunchedEffect(config, watchCount.value,
        block = ChapterLoadTask(config, watchCount, popupWord, null, 0) as suspend CoroutineScope.() -> Unit)
    Column(
        modifier = Modifier.fillMaxSize().background(Color.White).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // The ad image: a plain placeholder.
        Box(Modifier.fillMaxWidth().height(180.dp).background(Color(0xFFFFB74D)))
        Spacer(Modifier.height(16.dp))
        Text(config.titleOfAds, fontSize = 20.sp)
        if (popupWord.value.isNotEmpty()) {
            Spacer(Modifier.height(8.dp))
            Text(popupWord.value, fontSize = 14.sp, color = Color.Gray)
        }
        Spacer(Modifier.height(24.dp))
        Button(onClick = onWatch) {
            // During the cooldown the label shows the seconds left; otherwise it shows the watched
            // count, e.g. 1/3.
            Text(
                if (countdownVisible.value) "${config.buttonText} (${countdownSeconds.value}s)"
                else "${config.buttonText} ${watchCount.value}/${config.numberOfAds}"
            )
        }
    }
}
