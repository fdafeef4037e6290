/*
 * Compose screens for playback. The audiobook screen drives a PlayerHolder passed in, acts on the
 * player directly only for play/pause and seeking, and hands episode choice, replay and progress
 * saving to callbacks. The video screen owns its own PlayerHolder, starts it through
 * AudioPlayerManager and wires a SurfaceView's surface into it. State such as position, buffering
 * and message flows down as parameters, and user actions go back up through the callbacks.
 */
package com.priratra.chengziqipao

import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.Player
import kotlinx.coroutines.delay

/**
 * Orange used for the header links, the play button and the current episode.
 */
private val PlayerAccent = Color(0xFFFF8A00)

/**
 * The audiobook player: book and episode, buffering and message lines, the position slider,
 * previous / play-pause / next, the shelf toggle, the way back to the book and the episode list.
 * While it is shown and the player plays, onSyncProgress runs every second, and once more when it
 * is left. Picking an episode (or previous/next) goes through onPlayEpisode; play after the end or
 * after an error plays the current episode again through onReplay.
 */
@Composable
fun PlayerScreen(
    book: BookSummary,
    current: Episode?,
    episodes: List<Episode>,
    buffering: Boolean,
    message: String,
    isFavorite: Boolean,
    position: Float,
    controller: PlayerHolder,
    onSyncProgress: () -> Any?,
    onOpenInfo: () -> Unit,
    onReplay: () -> Any?,
    onPosition: (Float) -> Unit,
    onMore: (Any?) -> Unit,
    onToggleFavorite: () -> Unit,
    onPlayEpisode: (BookSummary, Episode) -> Unit,
) {
    val player = controller.player
    // Keyed on player, so a new player instance starts from its own isPlaying; the listener below
    // keeps it current.
    var playing by remember(player) { mutableStateOf(player?.isPlaying == true) }
    // Re-registers on each new player and removes the listener from the old one when the effect is
    // disposed, so a stale player never updates playing.
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                playing = isPlaying
            }
        }
        player?.addListener(listener)
        onDispose { player?.removeListener(listener) }
    }
    // Lets the long-lived loop and the dispose below call the newest onSyncProgress rather than
    // the one from the first composition.
    val sync by rememberUpdatedState(onSyncProgress)
    // Keyed on Unit, so one loop runs for as long as the screen stays and is cancelled when it
    // leaves. It reads controller.player on every tick, so a player swapped in later is still
    // seen.
    LaunchedEffect(Unit) {
        while (true) {
            delay(1000L)
            if (controller.player?.isPlaying == true) sync()
        }
    }
    DisposableEffect(Unit) {
        // The sync on leaving covers progress made since the last tick, and it runs even when the
        // player is paused.
        onDispose { sync() }
    }
    // Read by the slider's finish handler, so the seek uses the last position passed in rather
    // than the one captured when the lambda was built.
    val latestPosition by rememberUpdatedState(position)
    // This is -1 when current is null or not in episodes; previous, next and the highlight all
    // depend on it.
    val index = episodes.indexOfFirst { it.id == current?.id }

    Column(Modifier.fillMaxSize().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text("书籍详情", color = PlayerAccent, fontSize = 15.sp, modifier = Modifier.clickable(onClick = onOpenInfo).padding(8.dp))
            Spacer(Modifier.weight(1f))
            Text(
                if (isFavorite) "已在书架" else "加入书架", color = PlayerAccent, fontSize = 15.sp,
                modifier = Modifier.clickable(onClick = onToggleFavorite).padding(8.dp)
            )
        }
        BookCover(book, Modifier.size(150.dp, 200.dp))
        Spacer(Modifier.height(12.dp))
        Text(book.title, fontSize = 20.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
        // An empty title on the third episode shows 第3集. A current episode that is missing from
        // the list and has no title shows the no-episode text.
        Text(current?.title?.takeIf { it.isNotEmpty() } ?: if (index >= 0) "第${index + 1}集" else "暂无可播放的章节", fontSize = 15.sp, color = Color.Gray)
        if (buffering) Text("加载中…", fontSize = 13.sp, color = Color.Gray)
        if (message.isNotEmpty()) Text(message, fontSize = 13.sp, color = Color.Gray)
        // Seeking happens only when the drag ends. For example, position 0.25 of a 200000 ms
        // episode seeks to 50000 ms, and with an unknown duration it seeks to 0.
        Slider(
            value = position.coerceIn(0f, 1f),
            onValueChange = onPosition,
            onValueChangeFinished = {
                controller.player?.seekTo((latestPosition * controller.duration()).toLong())
            },
            modifier = Modifier.fillMaxWidth(),
        )
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            Text("上一集", fontSize = 16.sp, modifier = Modifier.clickable {
                // At index 0 or -1 nothing happens, since there is no earlier episode.
                episodes.getOrNull(index - 1)?.takeIf { index > 0 }?.let { onPlayEpisode(book, it) }
            }.padding(8.dp))
            Text(if (playing) "暂停" else "播放", fontSize = 16.sp, color = PlayerAccent, modifier = Modifier.clickable {
                val p = controller.player
                // Pauses a playing player and resumes one that is buffering, ready or paused.
                // Otherwise (no player, idle or ended) it replays the current episode, and with no
                // current episode it does nothing.
                when {
                    p != null && p.isPlaying -> p.pause()
                    p != null && p.playbackState != Player.STATE_IDLE && p.playbackState != Player.STATE_ENDED -> p.play()
                    current != null -> onReplay()
                }
            }.padding(8.dp))
            Text("下一集", fontSize = 16.sp, modifier = Modifier.clickable {
                // The index check stops a current episode that is missing from the list from
                // jumping to getOrNull(0), the first episode.
                if (index >= 0) episodes.getOrNull(index + 1)?.let { onPlayEpisode(book, it) }
            }.padding(8.dp))
        }
        LazyColumn(Modifier.fillMaxWidth().weight(1f)) {
            itemsIndexed(episodes) { i, episode ->
                Text(
                    episode.title.takeIf { it.isNotEmpty() } ?: "第${i + 1}集",
                    color = if (i == index) PlayerAccent else Color.Unspecified,
                    fontSize = 15.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.fillMaxWidth().clickable { onPlayEpisode(book, episode) }.padding(vertical = 10.dp),
                )
            }
        }
    }
}

/** A video entry played on its own player and surface; the player is released when the screen is left. */
@Composable
fun VideoPlayerScreen(url: String, title: String, cover: String, onBack: () -> Unit) {
    val context = LocalContext.current
    val playerHolder = remember { PlayerHolder(context) }
    // Keyed on url: a new url disposes the previous effect before playing. A blank url plays
    // nothing.
    DisposableEffect(url) {
        if (url.isNotBlank()) AudioPlayerManager.playAudio(playerHolder, url, 0L)
        ReleasePlayerOnDispose(playerHolder)
    }
    Column(Modifier.fillMaxSize().background(Color.Black)) {
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("返回", color = Color.White, fontSize = 16.sp, modifier = Modifier.clickable(onClick = onBack).padding(8.dp))
            Text(title, color = Color.White, fontSize = 16.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        Box(Modifier.fillMaxWidth().aspectRatio(16f / 9f), contentAlignment = Alignment.Center) {
            if (url.isBlank()) {
                // Without a url only the cover is shown, through a placeholder summary with id 0.
                BookCover(BookSummary(0, title, coverUrl = cover), Modifier.fillMaxSize())
            } else {
                AndroidView(factory = { ctx ->
                    SurfaceView(ctx).apply {
                        holder.addCallback(object : SurfaceHolder.Callback {
                            override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
                                // The surface is stored as well as attached, so a playAudio that
                                // runs after this attaches it too.
                                playerHolder.surface = surfaceHolder.surface
                                playerHolder.player?.setVideoSurface(surfaceHolder.surface)
                            }

                            override fun surfaceChanged(surfaceHolder: SurfaceHolder, format: Int, width: Int, height: Int) {}

                            override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
                                // The surface is detached from the player and forgotten before it
                                // goes away, so a later playAudio does not attach a dead surface.
                                playerHolder.player?.clearVideoSurface()
                                playerHolder.surface = null
                            }
                        })
                    }
                }, modifier = Modifier.fillMaxSize())
            }
        }
    }
}
