/*
 * Composable row for one episode in a lazy list, showing a 1-based number, the title and a
 * headphone icon. A tap launches a coroutine in the given scope that runs the book and the current
 * list through loadEpisodes. It then calls onPlayClick with the result, this index and this
 * episode. A spacer follows every row except the last.
 */
package com.priratra.chengziqipao

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Headphones
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun LazyItemScope.EpisodeListItem(
    episodes: List<Episode>,
    index: Int,
    book: BookSummary,
    loadEpisodes: suspend (BookSummary, List<Episode>) -> List<Episode>,
    scope: CoroutineScope,
    onPlayClick: (BookSummary, List<Episode>, Int, Episode?) -> Unit,
    backgroundColor: Color,
    titleColor: Color,
    indexTextColor: Color,
    iconTint: Color
) {
    // index must lie in 0 until episodes.size, or this line throws before anything is drawn.
    val episode = episodes[index]
    // Modifier order matters here: the first 10 dp padding sits outside the background and the
    // click area, while the later padding lies inside them, so that inner space is both tinted and
    // tappable.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp)
            .background(backgroundColor)
            .clickable(
                onClick = {
                    scope.launch {
                        // The index and episode come from the list before reloading, so they only
                        // line up with the returned list if it keeps the same order.
                        onPlayClick(book, loadEpisodes(book, episodes), index, episode)
                    }
                }
            )
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The label is 1-based, so index 0 shows 1.
            Text(
                text = "第${index + 1}集",
                color = indexTextColor,
                fontSize = 12.sp,
            )
            Spacer(modifier = Modifier.height(3.dp))
            // An empty title falls back to the same numbered label shown above.
            Text(
                text = episode.title.takeIf { it.isNotEmpty() } ?: "第${index + 1}集",
                color = titleColor,
                fontSize = 15.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Icon(
            imageVector = Icons.Rounded.Headphones,
            contentDescription = "播放",
            modifier = Modifier.size(20.dp),
            tint = iconTint,
        )
    }
    // With 3 episodes, for example, indexes 0 and 1 get the 10 dp gap and index 2 gets none.
    if (index < episodes.size - 1) {
        Spacer(modifier = Modifier.height(10.dp))
    }
}
