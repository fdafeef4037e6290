/*
 * A settings screen shows the user's UID and app version from SettingsViewModel and opens the
 * agreement, privacy and about texts in TextDetailActivity. It may also place a banner ad at the
 * bottom. The view model is obtained in onViewCreated, its LiveData is observed for the life of
 * the view, and onResume asks it to reload user info each time the screen comes back. The banner
 * loads only when both AdConfig switches are on, and it is destroyed along with the view.
 */
package com.priratra.chengziqipao.ui.settings

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.priratra.chengziqipao.AdConfig
import com.priratra.chengziqipao.BannerAdManager
import com.priratra.chengziqipao.R
import com.priratra.chengziqipao.TextDetailActivity
import com.priratra.chengziqipao.utils.AdTriggerPoint
import com.priratra.chengziqipao.utils.UserBehaviorTracker

class SettingsFragment : Fragment() {

    private lateinit var viewModel: SettingsViewModel
    private lateinit var userUidText: TextView
    private lateinit var versionNameText: TextView
    private lateinit var itemUserAgreement: LinearLayout
    private lateinit var itemPrivacyPolicy: LinearLayout
    private lateinit var itemAboutUs: LinearLayout
    private lateinit var itemVersion: LinearLayout
    private lateinit var bannerAdContainer: FrameLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so the same view model instance is returned when the view is
        // created again.
        viewModel = ViewModelProvider(this).get(SettingsViewModel::class.java)

        // 绑定视图
        userUidText = view.findViewById(R.id.tv_user_uid)
        versionNameText = view.findViewById(R.id.tv_version_name)
        itemUserAgreement = view.findViewById(R.id.item_user_agreement)
        itemPrivacyPolicy = view.findViewById(R.id.item_privacy_policy)
        itemAboutUs = view.findViewById(R.id.item_about_us)
        itemVersion = view.findViewById(R.id.item_version)
        bannerAdContainer = view.findViewById(R.id.banner_ad_container)

        // 设置点击事件
        itemUserAgreement.setOnClickListener {
            // A text that has not loaded yet is passed on as an empty string rather than null.
            openTextDetail("用户协议", viewModel.userAgreement.value ?: "")
        }

        itemPrivacyPolicy.setOnClickListener {
            openTextDetail("隐私政策", viewModel.privacyPolicyState.value ?: "")
        }

        itemAboutUs.setOnClickListener {
            openTextDetail("关于我们", viewModel.aboutUsState.value ?: "")
        }

        itemVersion.setOnClickListener {
        }

        // 观察数据变化
        viewModel.userUidState.observe(viewLifecycleOwner) { uid ->
            userUidText.text = uid
        }

        viewModel.appVersionState.observe(viewLifecycleOwner) { version ->
            versionNameText.text = version
        }
        // The banner block comes last in this method, so its early returns skip only the ad. Any
        // exception from the ad calls is logged rather than ending the screen setup.
        try {
            // 检查广告总开关
            if (!AdConfig.isAdsEnabled()) {
                Log.d("SettingsFragment", "广告总开关关闭，跳过横幅广告")
                return
            }

            // 检查横幅广告开关（welfare 或 系统配置）
            if (!AdConfig.isBannerAdsEnabled()) {
                Log.d("SettingsFragment", "横幅广告开关关闭（welfare 或 系统配置），跳过横幅广告")
                return
            }

            // 加载横幅广告
            Log.d("SettingsFragment", "开始加载设置页横幅广告...")
            BannerAdManager.getInstance().loadBannerAd(
                requireContext(),
                bannerAdContainer,
                AdTriggerPoint.BANNER_SETTINGS_BOTTOM
            )
        } catch (e: Exception) {
            Log.e("SettingsFragment", "加载横幅广告异常", e)
        }
    }

    private fun openTextDetail(title: String, content: String) {
        // The title serves as both the tracked element name and the intent extra, so renaming a
        // row changes both.
        trackSettingsClick(title)
        val intent = Intent(requireContext(), TextDetailActivity::class.java).apply {
            putExtra("title", title)
            putExtra("content", content)
        }
        startActivity(intent)
    }

    /**
     * Runs after onViewCreated, so viewModel is already initialized here.
     */
    override fun onResume() {
        super.onResume()
        // 每次页面显示时刷新数据
        viewModel.loadUserInfo()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Called even when a switch was off and no banner was loaded.
        BannerAdManager.getInstance().destroyBannerAd()
    }

    companion object {
        /**
         * Tracking failures are caught and logged, so the text screen still opens.
         */
        private fun trackSettingsClick(elementName: String) {
            try {
                UserBehaviorTracker.getInstance().trackUserClick(
                    UserBehaviorTracker.TriggerPoint.NOVEL_SETTINGS,
                    UserBehaviorTracker.BehaviorModule.SETTINGS,
                    elementName,
                    "设置页面"
                )
            } catch (e: Exception) {
                Log.e("SettingsFragment", "埋点异常", e)
            }
        }
    }
}
