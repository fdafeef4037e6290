/*
 * Provides one no-argument callback class with three constructors, each fixing caseIndex and
 * filling the same generic state slots with different meanings. invoke dispatches on that index.
 * Case 0 loads the next category page in a coroutine, case 1 shows a rewarded ad behind a cooldown
 * and count limit, and case 2 copies three edited values into their targets and closes a dialog.
 * Fields a constructor does not set stay null, and invoke applies !! only to the fields its own
 * case needs.
 */
package com.priratra.chengziqipao

import ads.taku.AdManager
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
class SearchLambda : () -> Unit {
    /**
     * Only the values 0, 1 and 2 are ever assigned, one per constructor, so the else branch in
     * invoke serves case 2.
     */
    private val caseIndex: Int
    /**
     * The role of these four slots depends on caseIndex: query holds the category in case 0,
     * countdown visibility in case 1 and the first input in case 2.
     */
    private val query: MutableState<Any?>
    private val canLoadMore: MutableState<Any?>
    private val isLoading: MutableState<Any?>
    private val page: MutableState<Any?>
    private val holder: Any? // 使用 Any? 以兼容 MutableState、State 和 AdManager
    private var scope: CoroutineScope? = null
    private var repository: BookDetailRepository? = null
    private var source: PreAdConfig? = null
    private var action: (() -> Unit)? = null
    private var thirdTarget: MutableState<String>? = null
    private var showDialog: MutableState<Boolean>? = null

    // 分类列表加载下一页
    constructor(
        scope: CoroutineScope,
        query: MutableState<String>,
        canLoadMore: MutableState<Boolean>,
        isLoading: MutableState<Boolean>,
        page: MutableState<Int>,
        repository: BookDetailRepository,
        holder: MutableState<*>
    ) {
        caseIndex = 0
        this.scope = scope
        // These unchecked casts always succeed because of type erasure. A state of the wrong type
        // fails only later, when invoke casts its value.
        this.query = query as MutableState<Any?>
        this.canLoadMore = canLoadMore as MutableState<Any?>
        this.isLoading = isLoading as MutableState<Any?>
        this.page = page as MutableState<Any?>
        this.repository = repository
        this.holder = holder
    }

    // 观看激励广告
    constructor(
        source: PreAdConfig,
        adManager: AdManager,
        countdownVisible: MutableState<Boolean>,
        adLoading: MutableState<Boolean>,
        watchCount: MutableState<Int>,
        countdownSeconds: MutableState<Int>,
        action: () -> Unit
    ) {
        caseIndex = 1
        this.source = source
        this.holder = adManager
        this.query = countdownVisible as MutableState<Any?>
        this.canLoadMore = adLoading as MutableState<Any?>
        this.isLoading = watchCount as MutableState<Any?>
        this.page = countdownSeconds as MutableState<Any?>
        this.action = action
    }

    // 把三个输入值写回对应状态并关闭对话框
    constructor(
        firstValue: MutableState<String>,
        firstTarget: MutableState<String>,
        secondValue: MutableState<String>,
        secondTarget: MutableState<String>,
        thirdValue: MutableState<String>,
        thirdTarget: MutableState<String>,
        showDialog: MutableState<Boolean>
    ) {
        caseIndex = 2
        this.query = firstValue as MutableState<Any?>
        this.canLoadMore = firstTarget as MutableState<Any?>
        this.isLoading = secondValue as MutableState<Any?>
        this.page = secondTarget as MutableState<Any?>
        this.holder = thirdValue
        this.thirdTarget = thirdTarget
        this.showDialog = showDialog
    }

    override fun invoke() {
        when (caseIndex) {
            0 -> {
                // A page is loaded only when the selected value differs from categories.first(),
                // more pages remain and no load is running.
                if (query.value != categories.first()) {
                    if (canLoadMore.value as Boolean) {
                        if (!(isLoading.value as Boolean)) {
                            // The map lookup returns null for a category that is not a key, and
                            // that null is passed on as the code.
                            val code = categoryCodes[query.value as String]
                            // A page value of 3 requests page 4.
                            val nextPage = (page.value as Number).toInt() + 1
                            // Setting the flag before launching means a second call made before
                            // the coroutine runs is stopped by the isLoading check.
                            isLoading.value = true
                            // Copying the fields into locals gives the coroutine non-null values,
                            // and the !! fails at once here rather than inside the launch.
                            val repository = repository!!
                            val holderState = holder as MutableState<*>
                            scope!!.launch {
                                loadCategoryPage(
                                    code, repository, nextPage, query, holderState, page, canLoadMore, isLoading
                                )
                            }
                        }
                    }
                }
            }

            1 -> {
                val source = source!!
                val adManager = holder as AdManager
                val action = action!!
                // Nothing happens while the countdown is visible, an ad is loading, or the watch
                // count has reached source.numberOfAds (count 3 with numberOfAds 3 does nothing).
                if (!(query.value as Boolean)) {
                    if (!(canLoadMore.value as Boolean)) {
                        val count = (isLoading.value as Number).toInt()
                        val maxCount = source.numberOfAds
                        // A cooldown of 5 shows the countdown starting at 5 seconds, while a
                        // cooldown of 0 or less skips the countdown entirely.
                        val countdown = source.buttonCooldown
                        if (count < maxCount) {
                            if (countdown > 0) {
                                query.value = true
                                page.value = countdown
                            }
                            // The ad-loading flag is raised before the ad is requested, so
                            // repeated taps are blocked by the check above. The callback receives
                            // this flag and the watch count.
                            canLoadMore.value = true
                            adManager.showRewardedAd(
                                "REWARDED_OUT",
                                PreAdRewardCallback(source, action, canLoadMore, isLoading)
                            )
                        }
                    }
                }
            }

            else -> {
                val holderState = holder as State<String>
                val thirdTarget = thirdTarget!!
                val showDialog = showDialog!!
                // The first and second values go to their targets, then the third, and only after
                // all three are written is the dialog hidden.
                canLoadMore.value = query.value
                page.value = isLoading.value
                thirdTarget.value = holderState.value
                showDialog.value = false
            }
        }
    }
}
