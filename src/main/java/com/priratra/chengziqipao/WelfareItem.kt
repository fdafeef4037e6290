/*
 * One welfare card entry, whose button leads to url.
 */
package com.priratra.chengziqipao

data class WelfareItem(
    val id: String,
    val icon: String,
    val title: String,
    val content: String,
    val button: String,
    /**
     * 按钮跳转地址
     */
    val url: String
)
