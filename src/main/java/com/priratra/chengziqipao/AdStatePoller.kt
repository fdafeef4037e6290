/*
 * Wraps one of three suspend actions in one object chosen by kind: polling the pre-ad config into
 * a Compose state, loading a book through the repository, or animating a list scroll. Each
 * companion factory sets only the fields its kind reads, and invoke dispatches on kind, returning
 * the loaded value or Unit.
 */
package com.priratra.chengziqipao

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import helpers.ComparableUtils
import kotlinx.coroutines.delay

/**
 * 三种挂起任务：0=轮询广告配置，1=加载书籍详情，2=滚动列表到指定项
 */
class AdStatePoller private constructor(
    private val kind: Int,
    // 各分支使用的数据
    private val adState: MutableState<PreAdConfig>? = null,   // kind=0 使用

    private val repository: BookDetailRepository? = null,  // kind=1 使用
    private val bookId: Int = 0,                            // kind=1 使用
    private val listState: LazyListState? = null,         // kind=2 使用
    private val itemIndex: Int = 0                        // kind=2 使用
) {
    companion object {
        fun poll(preAdConfig: MutableState<PreAdConfig>): AdStatePoller =
            AdStatePoller(kind = 0, adState = preAdConfig)

        fun call(repository: BookDetailRepository, bookId: Int): AdStatePoller =
            AdStatePoller(kind = 1, repository = repository, bookId = bookId)

        fun scrollTo(listState: LazyListState, itemIndex: Int): AdStatePoller =
            AdStatePoller(kind = 2, listState = listState, itemIndex = itemIndex)
    }

    suspend operator fun invoke(): Any? = when (kind) {
        0 -> runPoll()
        // The !! relies on call() having set repository; since the constructor is private, only
        // the factories can create instances.
        1 -> repository!!.load(bookId)
        else -> {
            // Offset 0 puts the item's start at the top of the viewport; Unit is returned so every
            // branch yields a value.
            listState!!.animateScrollToItem(itemIndex, 0)
            Unit
        }
    }

    // 每 200ms 刷新一次配置，按钮不再是“看广告”时停止，最多 30 次
    private suspend fun runPoll() {
        // The delay comes before each read, so the first read happens 200ms after invoke, and an
        // unchanging label stops polling after about 6 seconds.
        for (i in 1..30) {
            delay(200L)
            val latest = ComparableUtils.readPreAdConfig()
            adState!!.value = latest
            // The state is updated before this check, so the final non-看广告 config is still
            // published.
            if (latest.buttonText != "看广告") break
        }
    }
}
