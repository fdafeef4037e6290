package com.priratra.chengziqipao

import android.content.Context
import com.google.gson.Gson
import com.priratra.chengziqipao.api.ApiConfig
import com.priratra.chengziqipao.api.manager.TokenManager
import com.priratra.chengziqipao.api.model.SystemInfoRequest
import com.priratra.chengziqipao.api.model.SystemInfoResponse
import com.priratra.chengziqipao.api.util.HttpUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import placement.PlacementConfigManager

/**
 * The Taku ids of the server's system info: the app id and key and the placement maps. The system
 * info loaded at start is used; without it, it is loaded here (and kept like UserService keeps it).
 */
class SystemInfoService(private val context: Context) {

    class SystemInfo(
        val appId: String,
        val appKey: String,
        val rewardedVideoId: Map<String, String>,
        val interstitialId: Map<String, String>,
        val bannerId: Map<String, String>,
    )

    @Suppress("UNCHECKED_CAST")
    suspend fun fetchSystemInfo(): SystemInfo = withContext(Dispatchers.IO) {
        if (MyApplication.getSystemInfoResponse() == null) {
            val channel = context.getString(R.string.channel).toIntOrNull() ?: ApiConfig.DeviceInfo.CHANNEL_DEFAULT
            val body = HttpUtil.postJson(
                ApiConfig.BASE_URL + ApiConfig.Endpoints.SYSTEM_INFO,
                Gson().toJson(SystemInfoRequest(context.packageName, channel)),
                TokenManager.getInstance(context).token
            )
            val response = Gson().fromJson(body, SystemInfoResponse::class.java)
            check(response != null && response.isSuccess) { "系统信息加载失败: $body" }
            MyApplication.setSystemInfoResponse(response)
            context.getSharedPreferences("system_info", Context.MODE_PRIVATE).edit()
                .putString("system_info_response", body).apply()
        }
        SystemInfo(
            PlacementConfigManager.getAppId(context),
            PlacementConfigManager.getAppKey(context),
            PlacementConfigManager.getRewardVideoPlacements(context) as Map<String, String>,
            PlacementConfigManager.getInterstitialPlacements(context) as Map<String, String>,
            PlacementConfigManager.loadPlacements(context, "banner") as Map<String, String>,
        )
    }
}
