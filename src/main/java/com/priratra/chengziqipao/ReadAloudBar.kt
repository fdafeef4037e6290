/*
 * Shows the sentence being read aloud as a strip at the bottom of the reader, taken from
 * ConfigRepository's state.
 */
package com.priratra.chengziqipao

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Over the reader's pages: the sentence being read aloud, while one is on air. */
@Composable
fun BoxScope.ReadAloudBar() {
    val config by ConfigRepository.state.collectAsState()
    // collectAsState recomposes this on every state change. With no segment it returns before
    // drawing, so the bar appears and vanishes along with speakingSegment.
    val segment = config.speakingSegment ?: return
    Text(
        segment.text,
        color = Color.White,
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .fillMaxWidth()
            .background(Color(0xCC333333))
            .padding(horizontal = 16.dp, vertical = 10.dp)
    )
}
