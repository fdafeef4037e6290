/*
 * Holds the texts the settings screen shows: user uid, app version, user agreement, privacy policy
 * and about-us text. Each sits in a MutableLiveData that the constructor fills once. The uid comes
 * from the "user_info" shared preferences and the version from the package manager. The two legal
 * texts are read from assets with built-in fallbacks, and the about text is fixed. Several fields
 * are aliases of the same LiveData object, so a value set through one is seen through the other.
 */
package com.priratra.chengziqipao.ui.settings;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.priratra.chengziqipao.utils.TextResourceLoader;

@StabilityInferred(parameters = 0)
public final class SettingsViewModel extends AndroidViewModel {
    public final MutableLiveData<String> _userUid;
    public final MutableLiveData<String> userUidState;
    public final MutableLiveData<String> _appVersion;
    public final MutableLiveData<String> appVersionState;
    public final MutableLiveData<String> userAgreement;
    public final MutableLiveData<String> _privacyPolicy;
    public final MutableLiveData<String> privacyPolicyState;
    public final MutableLiveData<String> aboutUs;
    public final MutableLiveData<String> aboutUsState;

    public SettingsViewModel(Application application) {
        super(application);
        this._userUid = new MutableLiveData<>();
        // This is the same instance as _userUid, not a copy, so observers of either field see
        // every setValue.
        this.userUidState = this._userUid;
        this._appVersion = new MutableLiveData<>();
        this.appVersionState = this._appVersion;
        // userAgreement has no separate alias and is exposed directly.
        this.userAgreement = new MutableLiveData<>();
        this._privacyPolicy = new MutableLiveData<>();
        this.privacyPolicyState = this._privacyPolicy;
        this.aboutUs = new MutableLiveData<>();
        this.aboutUsState = this.aboutUs;
        // loadUserInfo writes to _userUid and _appVersion, so it must run after those fields are
        // created above.
        loadUserInfo();
        // LiveData.setValue must be called on the main thread, so this constructor must run there
        // too.
        this.userAgreement.setValue(SettingsViewModel.loadUserAgreement(application));
        this._privacyPolicy.setValue(SettingsViewModel.loadPrivacyPolicy(application));
        // The about text is a fixed string and is never read from assets.
        this.aboutUs.setValue("【关于我们】\n\n阅读器，一款为小说爱好者量身打造的极简阅读工具。\n\n我们的初衷是解决小说广告多、排版乱的痛点。\n我们去除了繁杂的广告干扰，为您还原最纯粹的文字阅读享受。\n\n版本： v1.0\n联系我们：support@mail.example\n\n感谢您的使用与支持！");
    }

    public final void loadUserInfo() {
        Context application = getApplication();
        // An absent uid key makes the screen show the placeholder text instead.
        String uid = application.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user_uid", null);
        if (uid == null) {
            uid = "未登录";
        }
        this._userUid.setValue(uid);
        try {
            // Flag 0 asks for no extra package data, since only versionName is read; a versionName
            // of "2.3" is shown as "v2.3".
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            this._appVersion.setValue("v" + packageInfo.versionName);
        } catch (Exception e) {
            this._appVersion.setValue("v1.0.0");
        }
    }

    // Falls back to the built-in text when the asset is missing, empty or unreadable.
    private static final String loadUserAgreement(Application application) {
        String text;
        try {
            String fromAssets = TextResourceLoader.INSTANCE.loadFromAssets(application, "user_agreement.txt");
            // Only a zero-length result triggers the fallback, so whitespace-only asset text is
            // shown as is. A null result would throw on length(), and the catch turns that into
            // the fallback.
            text = fromAssets.length() == 0 ? "【用户协议】\n欢迎您使用阅读器！\n\n1. 服务内容\n阅读器是一款为您提供网络小说搜索与阅读服务的工具软件。\n\n2. 用户行为规范\n您在使用本软件时，需遵守法律法规。\n\n3. 免责声明\n本软件提供的书籍搜索结果均源自互联网公开资源。" : fromAssets;
        } catch (Exception e) {
            return "【用户协议】\n欢迎您使用阅读器！\n\n1. 服务内容\n阅读器是一款为您提供网络小说搜索与阅读服务的工具软件。\n\n2. 用户行为规范\n您在使用本软件时，需遵守法律法规。\n\n3. 免责声明\n本软件提供的书籍搜索结果均源自互联网公开资源。";
        }
        return text;
    }

    // Falls back to the built-in text when the asset is missing, empty or unreadable.
    private static final String loadPrivacyPolicy(Application application) {
        String text;
        try {
            String fromAssets = TextResourceLoader.INSTANCE.loadFromAssets(application, "privacy_policy.txt");
            // The same rule applies as for the agreement: only an empty string or an exception
            // selects this built-in policy text.
            text = fromAssets.length() == 0 ? "【隐私政策】\n生效日期：2026 年 1 月 1 日\n\n我们非常重视您的隐私保护。\n\n1. 信息收集\n本软件仅在您进行书籍搜索时，使用您的网络权限进行数据检索。\n\n2. 存储权限\n为了保存您的阅读进度和历史记录，我们会在您的设备本地存储少量数据。" : fromAssets;
        } catch (Exception e) {
            return "【隐私政策】\n生效日期：2026 年 1 月 1 日\n\n我们非常重视您的隐私保护。\n\n1. 信息收集\n本软件仅在您进行书籍搜索时，使用您的网络权限进行数据检索。\n\n2. 存储权限\n为了保存您的阅读进度和历史记录，我们会在您的设备本地存储少量数据。";
        }
        return text;
    }
}
