/*
 * Holds the welfare page's gate settings and card links, from which isUnlocked decides access.
 */
package com.priratra.chengziqipao

data class WelfareGateConfig(
    /**
     * ⾄少看X次广告
     */
    val requiredAdTimes: Int,
    /**
     * 当前观看广告次数
     */
    val watchCount: Int,
    /**
     * 标题
     */
    val title: String,
    val desc: String,
    val btnText: String,
    /**
     * 是否自动打开
     */
    val autoOpen: Boolean,
    /**
     * 是否永久开放福利页,不需要再看广告
     */
    val permanentOpen: Boolean,
    /**
     * 福利卡片 URL 列表。
     */
    val urls: List<String>,
    val tabVisibility: String = "111111",
    val mainTabIndex: Int = 0
) {
    /**
     * True when permanentOpen is set, when no ads are required (zero or negative), or when
     * watchCount reaches the requirement, e.g. 3 of 3.
     */
    val isUnlocked: Boolean
        get() = permanentOpen || requiredAdTimes <= 0 || watchCount >= requiredAdTimes
}
