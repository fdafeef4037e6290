/*
 * Plain mutable holder for an ad configuration: private fields, each with a getter and setter,
 * plus a nested ButtonSetting type that pairs a button's text with an enabled flag. No method
 * validates or converts anything, so every value, including nulls and list references, comes back
 * exactly as it was set.
 */
package com.priratra.chengziqipao.api.model;

import java.util.List;

/**
 * Getters return the stored list objects themselves, so a change made through a returned list is
 * seen by every other reader of this object.
 */
public class AdConfigData {
    private int numberOfAds; // 广告数量
    private int buttonCooldown; // 按钮冷却时间
    private List<ButtonSetting> buttonSettings; // 按钮设置列表
    /**
     * Yes/no settings such as this one and combineInterstitial are kept as int rather than
     * boolean; this class does not define which numbers mean what.
     */
    private int isFallback; // 是否为保底广告
    private int statusType; // 状态类型
    private int combineInterstitial; // 是否组合插屏广告

    // 广告标题和图片
    private String titleOfAds; // 广告标题
    private String imageOfAds; // 广告图片
    private String configName; // 配置名称

    private String openScreenImage; // 开屏图片
    /**
     * The list fields stay null until their setter runs, so check them for null before iterating.
     */
    private List<String> progressImageJson; // 进度图配置
    private List<String> imageJson; // 图片配置
    private List<String> popupWords; // 自定义弹出页内容

    // Getters
    public int getNumberOfAds() {
        return numberOfAds;
    }

    public int getButtonCooldown() {
        return buttonCooldown;
    }

    public List<ButtonSetting> getButtonSettings() {
        return buttonSettings;
    }

    public int getIsFallback() {
        return isFallback;
    }

    public int getStatusType() {
        return statusType;
    }

    public int getCombineInterstitial() {
        return combineInterstitial;
    }

    public String getTitleOfAds() {
        return titleOfAds;
    }

    public String getImageOfAds() {
        return imageOfAds;
    }

    public String getConfigName() {
        return configName;
    }

    public String getOpenScreenImage() {
        return openScreenImage;
    }

    public List<String> getProgressImageJson() {
        return progressImageJson;
    }

    public List<String> getImageJson() {
        return imageJson;
    }

    public List<String> getPopupWords() {
        return popupWords;
    }

    // Setters
    public void setNumberOfAds(int numberOfAds) {
        this.numberOfAds = numberOfAds;
    }

    public void setButtonCooldown(int buttonCooldown) {
        this.buttonCooldown = buttonCooldown;
    }

    public void setButtonSettings(List<ButtonSetting> buttonSettings) {
        this.buttonSettings = buttonSettings;
    }

    public void setIsFallback(int isFallback) {
        this.isFallback = isFallback;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    public void setCombineInterstitial(int combineInterstitial) {
        this.combineInterstitial = combineInterstitial;
    }

    public void setTitleOfAds(String titleOfAds) {
        this.titleOfAds = titleOfAds;
    }

    public void setImageOfAds(String imageOfAds) {
        this.imageOfAds = imageOfAds;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setOpenScreenImage(String openScreenImage) {
        this.openScreenImage = openScreenImage;
    }

    public void setProgressImageJson(List<String> progressImageJson) {
        this.progressImageJson = progressImageJson;
    }

    public void setImageJson(List<String> imageJson) {
        this.imageJson = imageJson;
    }

    public void setPopupWords(List<String> popupWords) {
        this.popupWords = popupWords;
    }

    // ButtonSetting 类
    public static class ButtonSetting {
        /**
         * ButtonSetting is a static nested class, so instances exist without an outer
         * AdConfigData; its enabled flag is an int, like the outer class's flags.
         */
        private String button1Text; // 按钮1文本
        private int enabled; // 是否启用

        public String getButton1Text() {
            return button1Text;
        }

        public void setButton1Text(String button1Text) {
            this.button1Text = button1Text;
        }

        public int getEnabled() {
            return enabled;
        }

        public void setEnabled(int enabled) {
            this.enabled = enabled;
        }
    }
}
