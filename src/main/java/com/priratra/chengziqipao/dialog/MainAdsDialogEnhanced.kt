/*
 * A non-cancelable dialog tracks progress toward a number of ad views and shows it three ways: a
 * progress bar, an "x/y" label and the confirm button's text. The watched count is loaded from and
 * saved to shared preferences. The target comes from AdConfig, with 3 as the fallback. A confirm
 * click calls the listener's sure() and then locks the button for a server-set number of seconds,
 * using a main-looper Handler. The host reports views back through addWatchCount or
 * updateWatchCount, and these dismiss the dialog once the count reaches the target.
 */
package com.priratra.chengziqipao.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import com.priratra.chengziqipao.AdConfig
import com.priratra.chengziqipao.R

class MainAdsDialogEnhanced(context: Context, useEnhancedStyle: Boolean = false) : Dialog(context) {
    
    private lateinit var sureButton: Button
    private lateinit var cancelButton: Button
    private lateinit var progressBar: ProgressBar
    private lateinit var progressText: TextView
    private lateinit var titleText: TextView
    private lateinit var contentText: TextView
    private var tipListener: TipListener? = null
    
    /**
     * Watched and target counts; every public setter below refreshes the progress bar and button
     * text after changing them.
     */
    private var currentCount = 0
    private var targetCount = 0
    /**
     * Posts the cooldown ticks on the main thread, where the button is touched.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set for the length of a cooldown and checked by handleSureClick, in addition to the button
     * being disabled.
     */
    private var isButtonCooldown = false
    private var cooldownRunnable: Runnable? = null
    
    // 使用应用本地存储保持广告数据持久化
    private fun getWatchedAdCount(): Int {
        // Reads the count written by saveWatchedAdCount, so progress survives the dialog being
        // created again; it is 0 when nothing has been saved yet.
        val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        return prefs.getInt("WATCHED_AD_COUNT", 0)
    }
    
    // 保持数据持久化
    private fun saveWatchedAdCount(count: Int) {
        val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        // apply() writes in the background, so after the first load the dialog reads the in-memory
        // currentCount, not the preference.
        prefs.edit().putInt("WATCHED_AD_COUNT", count).apply()
    }

    companion object {
        /**
         * Static entry points that forward a click to the dialog's private handlers.
         */
        @JvmStatic
        fun onSureClick(dialog: MainAdsDialogEnhanced, view: View?) = dialog.handleSureClick()

        @JvmStatic
        fun onCancelClick(dialog: MainAdsDialogEnhanced, view: View?) = dialog.handleCancelClick()
    }

    interface TipListener {
        fun sure()
        fun close()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_main_ads_enhanced)
        
        // initView must run first, because initData updates the lateinit views it binds.
        initView()
        initData()
        
        // With cancel turned off, back presses and outside taps do not close the dialog; only the
        // cancel button or reaching the target does.
        setCancelable(false)
    }

    private fun initView() {
        sureButton = findViewById(R.id.sure)
        cancelButton = findViewById(R.id.cancel)
        progressBar = findViewById(R.id.progressBar)
        progressText = findViewById(R.id.progressText)
        titleText = findViewById(R.id.title)
        contentText = findViewById(R.id.content)
        
        // 设置确定按钮点击事件
        sureButton.setOnClickListener(MainAdsClickListener(this, 0))
        // 设置取消按钮点击事件
        cancelButton.setOnClickListener(MainAdsClickListener(this, 1))
    }

    private fun handleSureClick() {
            // 检查按钮是否在冷却中
            if (isButtonCooldown) {
                Log.d("MainAdsDialog", "按钮正在冷却中，忽略点击")
                return
            }
            
            // 检查广告任务是否已完成
            if (currentCount >= targetCount) {
                Log.d("MainAdsDialog", "广告任务已完成，忽略点击")
                return
            }
            
            Log.d("MainAdsDialog", "用户点击看广告按钮")
            tipListener?.sure()
            
            // 启动按钮冷却
            startButtonCooldown()
    }

    /**
     * Notifies the listener before dismissing, the reverse of the order used on completion.
     */
    private fun handleCancelClick() {
            tipListener?.close()
            dismiss()
    }
    
    private fun initData() {
        // 从本地存储获取已观看数量，从AdConfig获取目标数量
        currentCount = getWatchedAdCount()
        // This replaces any target set before the dialog was created.
        targetCount = getTargetAdCount()
        
        Log.d("MainAdsDialog", "初始化数据 - 当前: $currentCount, 目标: $targetCount")
        
        updateProgressDisplay()
        updateButtonText()
    }

    fun setTipListener(tipListener: TipListener) {
        this.tipListener = tipListener
    }

    /**
     * Call only after the dialog has been created: the views are lateinit and are bound in
     * onCreate, and onCreate also resets both counts.
     */
    fun setTargetCount(count: Int) {
        this.targetCount = count
        updateProgressDisplay()
        updateButtonText()
    }
    
    fun setCurrentCount(count: Int) {
        this.currentCount = count
        saveWatchedAdCount(count)
        updateProgressDisplay()
        updateButtonText()
    }
    
    fun addWatchCount() {
        // The count is saved at once, so a view is kept even if the dialog closes early; with a
        // target of 3, the third call takes the count from 2 to 3 and dismisses.
        currentCount++
        saveWatchedAdCount(currentCount)
        
        Log.d("MainAdsDialog", "增加观看计数 - 当前: $currentCount, 目标: $targetCount")
        
        updateProgressDisplay()
        updateButtonText()
        
        // 检查是否完成
        if (currentCount >= targetCount) {
            Log.d("MainAdsDialog", "广告观看完成，关闭弹窗")
            dismiss()
            tipListener?.close()
        }
    }
    
    /**
     * Sets an absolute count rather than adding one, then applies the same completion check as
     * addWatchCount.
     */
    fun updateWatchCount(count: Int) {
        currentCount = count
        saveWatchedAdCount(currentCount)
        
        updateProgressDisplay()
        updateButtonText()
        
        // 检查是否完成
        if (currentCount >= targetCount) {
            Log.d("MainAdsDialog", "广告观看完成，关闭弹窗")
            dismiss()
            tipListener?.close()
        }
    }
    
    private fun updateProgressDisplay() {
        // Skipped when the target is 0, so the bar and label keep their earlier values; otherwise
        // 1 of 3 gives 33.3, which is truncated to 33.
        if (targetCount > 0) {
            val progress = (currentCount.toFloat() / targetCount * 100).toInt()
            progressBar.progress = progress
            progressText.text = "$currentCount/$targetCount"
        }
    }
    
    private fun updateButtonText() {
        // Overwrites the countdown text if a cooldown is running; the next tick then replaces it
        // within a second.
        sureButton.text = "看广告（$currentCount/$targetCount）"
    }

    private fun getTargetAdCount(): Int {
        // 从AdConfig获取服务器配置的广告数量
        val serverCount = AdConfig.getServerNumberOfAds()
        Log.w("MainAdsDialog", "从AdConfig获取服务器广告数量: $serverCount")
        
        // 如果AdConfig有有效值，使用该值，否则使用默认值
        return if (serverCount > 0) {
            serverCount
        } else {
            3
        }
    }
    
    fun resetWatchCount() {
        currentCount = 0
        saveWatchedAdCount(0)
        updateProgressDisplay()
        updateButtonText()
    }
    
    fun getCurrentProgress(): Float {
        // A fraction rather than a percentage and not truncated, so 2 of 3 gives about 0.667.
        return if (targetCount > 0) {
            currentCount.toFloat() / targetCount.toFloat()
        } else {
            0f
        }
    }
    
    fun isCompleted(): Boolean {
        // With a target of 0 this is true for any count of 0 or more.
        return currentCount >= targetCount
    }
    
    private fun startButtonCooldown() {
        val cooldownSeconds = getButtonCooldown()
        // A cooldown of 0 leaves the button enabled and the flag unset, so the next click is
        // handled at once.
        if (cooldownSeconds <= 0) {
            return
        }
        
        // 标记按钮为冷却状态
        isButtonCooldown = true
        
        // 设置按钮为禁用状态
        updateCooldownButtonText(cooldownSeconds)
        sureButton.isEnabled = false
        sureButton.alpha = 0.5f
        
        Log.d("MainAdsDialog", "开始按钮冷却，时长：${cooldownSeconds}秒")
        
        // 启动冷却计时
        cooldownRunnable = object : Runnable {
            var remaining = cooldownSeconds

            override fun run() {
                if (remaining > 0) {
                    updateCooldownButtonText(remaining)
                    remaining--
                    handler.postDelayed(this, 1000)
                } else {
                    endButtonCooldown()
                }
            }
        }
        
        cooldownRunnable?.let { handler.post(it) }
    }
    
    private fun updateCooldownButtonText(seconds: Int) {
        sureButton.text = "冷却中... (${seconds} 秒)"
    }
    
    private fun endButtonCooldown() {
        isButtonCooldown = false
        
        // 恢复按钮状态
        sureButton.isEnabled = true
        sureButton.alpha = 1.0f
        // The count again, with a reward that came during the cooldown.
        updateButtonText()
        
        cooldownRunnable = null
        Log.d("MainAdsDialog", "按钮冷却结束")
    }
    
    private fun getButtonCooldown(): Int {
        // 从 AdConfig 获取按钮冷却时间
        val cooldownSeconds = AdConfig.getServerButtonCooldown()
        Log.d("MainAdsDialog", "从 AdConfig 获取按钮冷却时间：$cooldownSeconds 秒")
        // Negative values are clamped to 0, which startButtonCooldown treats as no cooldown at
        // all.
        return if (cooldownSeconds > 0) cooldownSeconds else 0
    }
    
}
