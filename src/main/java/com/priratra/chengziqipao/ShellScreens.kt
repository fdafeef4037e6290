/*
 * The shell screens: the splash, an empty-state message, the profile page and the web-page route.
 * SplashScreen waits a fixed time, then lets startPreAds decide whether the pre-ad splash takes
 * over; otherwise it shows the config's image, fetched off the main thread, and its title.
 * ProfileTab combines a Fragment, hosted in a container whose id is remembered, with an inflated
 * RecyclerView of welfare cards built from the stored config.
 */
package com.priratra.chengziqipao

import ads.taku.AdManager
import ads.taku.AdManagerHolder
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priratra.chengziqipao.api.util.HttpUtil
import com.priratra.chengziqipao.databinding.FragmentWelfareBinding
import com.priratra.chengziqipao.databinding.ItemWelfareBinding
import com.priratra.chengziqipao.ui.settings.SettingsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** How long the splash stays before the main screen. */
private const val SPLASH_MILLIS = 1500L

/**
 * The splash: the open-screen image and title of the pre-ad config (filled in by AdStatePoller as
 * it arrives), then onFinish. The pre-ad flow (watching ads before the app) belongs here too and
 * is the ads part's: adManager is handed in for it.
 */
@Composable
fun SplashScreen(state: PreAdConfig, adManager: AdManager, onFinish: () -> Unit) {
    // The pre-ad flow (PreAdFlow.kt): the config's status type decides how the splash ends.
    val config by rememberUpdatedState(state)
    // Becomes true only after the delay, so the plain splash below is what shows during it.
    val preAds = remember { mutableStateOf(false) }
    // Runs once. Because config comes from rememberUpdatedState, startPreAds sees the config as it
    // stands after the delay, not as it was on first composition.
    LaunchedEffect(Unit) {
        delay(SPLASH_MILLIS)
        preAds.value = startPreAds(config, AppHolder.activity, onFinish)
    }
    // Once the pre-ad flow is chosen, the rest of this function is skipped and PreAdSplash owns
    // the screen.
    if (preAds.value) {
        PreAdSplash(config, adManager, onFinish)
        return
    }
    // Refetches whenever the image URL changes. A null or empty URL, a failed request or
    // undecodable bytes all leave the image null, so only the background and title show.
    val image by produceState<ImageBitmap?>(null, state.openScreenImage) {
        val url = state.openScreenImage
        value = if (url.isNullOrEmpty()) null else withContext(Dispatchers.IO) {
            runCatching { HttpUtil.getBytes(url).let { BitmapFactory.decodeByteArray(it, 0, it.size)?.asImageBitmap() } }.getOrNull()
        }
    }
    Box(Modifier.fillMaxSize().background(Color(0xFFFF9800)), contentAlignment = Alignment.Center) {
        image?.let { Image(it, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop) }
        // A null titleOfAds is shown as an empty string.
        Text(
            text = state.titleOfAds.orEmpty(),
            color = Color.White,
            fontSize = 22.sp,
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 64.dp)
        )
    }
}

/**
 * Centres a grey message over all the space it is given.
 */
@Composable
fun EmptyState(text: String) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(text, color = Color.Gray)
    }
}

/**
 * The profile page: the settings page (SettingsFragment: user id, version, texts, banner) and the
 * welfare cards of the welfare config, one per url; a card's button opens its url as a web page.
 */
@Composable
fun ProfileTab(onOpenWeb: (String, String) -> Unit) {
    val context = LocalContext.current
    // The cast requires a FragmentActivity host; any other context throws here.
    val activity = context as FragmentActivity
    // Remembering the generated id keeps the container's id stable across recompositions, so the
    // fragment transaction and the view agree.
    val containerId = remember { View.generateViewId() }
    // Read once for the page's lifetime, so later changes to the stored config show only when the
    // page is recreated.
    val config = remember { readWelfareGateConfig(context) }
    val items = remember(config) {
        // All cards share the config's title, description and button text, and differ only in
        // their position string and URL.
        config.urls.mapIndexed { i, url -> WelfareItem(i.toString(), "", config.title, config.desc, config.btnText, url) }
    }
    Column(Modifier.fillMaxSize()) {
        AndroidView(
            factory = { FragmentContainerView(it).apply { id = containerId } },
            modifier = Modifier.fillMaxWidth()
        )
        AndroidView(
            factory = {
                FragmentWelfareBinding.inflate(LayoutInflater.from(it)).apply {
                    rvWelfareList.layoutManager = LinearLayoutManager(it)
                    // The factory runs once, so the adapter keeps the items and onOpenWeb of the
                    // first composition.
                    rvWelfareList.adapter = WelfareAdapter(items, onOpenWeb)
                }.root
            },
            modifier = Modifier.fillMaxWidth().weight(1f)
        )
    }
    // The fragment is added once the container is in the window, and removed with the page.
    DisposableEffect(containerId) {
        // Keyed on the stable container id, so one SettingsFragment is created and committed per
        // page.
        val fragments = activity.supportFragmentManager
        val fragment = SettingsFragment()
        fragments.beginTransaction().replace(containerId, fragment).commit()
        onDispose {
            // commit() throws once the manager has saved its state, which this check avoids.
            if (!fragments.isStateSaved) fragments.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }
}

/** The welfare cards; the button opens the card's url. */
private class WelfareAdapter(
    private val items: List<WelfareItem>,
    private val onOpenWeb: (String, String) -> Unit
) : RecyclerView.Adapter<WelfareAdapter.Holder>() {
    class Holder(val binding: ItemWelfareBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The binding is inflated without a parent, which drops the root's layout params, so
     * match-parent width is set here by hand.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemWelfareBinding.inflate(LayoutInflater.from(parent.context)).apply {
            root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.binding.tvWelfareItemTitle.text = item.title
        holder.binding.tvWelfareItemContent.text = item.content
        holder.binding.btnWelfareItemAction.text = item.button
        // The listener is replaced on every bind, so a recycled holder always opens its current
        // item's URL.
        holder.binding.btnWelfareItemAction.setOnClickListener { onOpenWeb(item.title, item.url) }
    }
}

/**
 * A welfare card's page (the cards are the welfare config's urls): it stays behind the welfare tab's
 * gate, and once the gate is unlocked it opens as the welfare page.
 */
@Composable
fun WebPageScreen(title: String, url: String, onBack: () -> Unit) = WelfareGateScreen(AdManagerHolder.INSTANCE, url, onBack)
