package com.priratra.chengziqipao

import android.content.Context
import android.util.Log
import com.priratra.chengziqipao.api.util.HttpUtil
import org.json.JSONObject

/**
 * Receives the prefetched welfare-gate JSON and keeps it under MainActivity.welfareGateSpName
 * (key "config"), where readWelfareGateConfig reads it. A body that isn't a JSON object is dropped
 * and the last good config stays.
 */
class WelfareConfigCallback(private val activity: MainActivity) : HttpUtil.HttpCallback {
    override fun onSuccess(body: String) {
        try {
            JSONObject(body)
        } catch (e: Exception) {
            Log.e(activity.TAG, "福利配置格式错误", e)
            return
        }
        activity.getSharedPreferences(activity.welfareGateSpName, Context.MODE_PRIVATE)
            .edit().putString("config", body).apply()
    }

    override fun onError(httpCode: Int, error: String) {
        Log.e(activity.TAG, "福利配置获取失败: $httpCode $error")
    }

    override fun onFailure(e: Exception) {
        Log.e(activity.TAG, "福利配置获取失败", e)
    }
}

private const val WELFARE_GATE_SP = "welfare_webview_config"

/** The stored welfare config with the local watch count; defaults where the JSON has no value. */
fun readWelfareGateConfig(context: Context): WelfareGateConfig {
    val prefs = context.getSharedPreferences(WELFARE_GATE_SP, Context.MODE_PRIVATE)
    val json = try {
        JSONObject(prefs.getString("config", null) ?: "{}")
    } catch (e: Exception) {
        JSONObject()
    }
    val urls = json.optJSONArray("urls")
    return WelfareGateConfig(
        requiredAdTimes = json.optInt("requiredAdTimes", 0),
        watchCount = prefs.getInt("watch_count", 0),
        title = json.optString("title", ""),
        desc = json.optString("desc", ""),
        btnText = json.optString("btnText", ""),
        autoOpen = json.optBoolean("autoOpen", false),
        permanentOpen = json.optBoolean("permanentOpen", false),
        urls = if (urls == null) emptyList() else (0 until urls.length()).map { urls.optString(it) },
        tabVisibility = json.optString("tabVisibility", "111111"),
        mainTabIndex = json.optInt("mainTabIndex", 0)
    )
}

fun saveWelfareWatchCount(context: Context, count: Int) {
    context.getSharedPreferences(WELFARE_GATE_SP, Context.MODE_PRIVATE)
        .edit().putInt("watch_count", count).apply()
}
