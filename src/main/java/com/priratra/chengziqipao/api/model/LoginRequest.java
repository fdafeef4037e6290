/*
 * Builds the body of a login call. The no-argument constructor fills channel, sub-channel and
 * version from the running application, each through a helper that catches any exception and
 * returns a fixed fallback, so those steps never throw. The four-argument constructor runs it
 * first, then sets the device identifiers and login type; every other field is set through
 * setters.
 */
package com.priratra.chengziqipao.api.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.priratra.chengziqipao.MyApplication;
import com.priratra.chengziqipao.R;

public class LoginRequest {
    private String boxId;        // 设备唯一标识
    private String umiId;
    private String oaid;         // OAID
    private String nickname;     // 昵称
    private String avatar;       // 头像
    private int gender;          // 性别
    private int loginType;       // 登录类型
    private int channel;         // 渠道ID
    private int subChannel;      // 子渠道ID
    private int adId = 0;        // 广告ID
    private String currentVersion; // 当前版本
    private String ipAddress;    // IP地址

    // 无参构造函数，设置默认值
    public LoginRequest() {
        // The application object comes from its static accessor; if it is null, each helper fails
        // inside its try block and returns its fallback.
        MyApplication app = MyApplication.getContext();

        this.channel = parseChannelInt(app);
        this.subChannel = parseSubChannelInt(app);
        this.currentVersion = getVersionName(app);
    }

    // 带参构造函数
    public LoginRequest(String oaid, String umiId, String boxId, int loginType) {
        // Calling this() first sets the resource-derived values before the identifiers. The
        // argument order is oaid, umiId, boxId, which differs from the field order.
        this();
        this.oaid = oaid;
        this.umiId = umiId;
        this.boxId = boxId;
        this.loginType = loginType;
    }

    private static String getVersionName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            String versionName = packageInfo.versionName;
            // PackageInfo.versionName may be null, so both that case and any lookup failure give
            // "1.0".
            return versionName != null ? versionName : "1.0";
        } catch (Exception e) {
            return "1.0";  // 默认版本号
        }
    }

    private static int parseChannelInt(Context context) {
        try {
            // The resource text must be a plain integer: "12" gives 12, while an empty or
            // non-numeric string throws NumberFormatException and the catch returns 890.
            return Integer.parseInt(context.getResources().getString(R.string.channel));
        } catch (Exception e) {
            return 890; // 默认渠道
        }
    }

    private static int parseSubChannelInt(Context context) {
        try {
            // This parses the same way as the channel, but the fallback is 0.
            return Integer.parseInt(context.getResources().getString(R.string.sub_channel_id));
        } catch (Exception e) {
            return 0; // 默认子渠道
        }
    }

    // Getter和Setter方法

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public String getUmiId() {
        return umiId;
    }

    public void setUmiId(String umiId) {
        this.umiId = umiId;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(int subChannel) {
        this.subChannel = subChannel;
    }

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    @Override
    public String toString() {
        // nickname, avatar, gender and ipAddress are left out of this summary.
        return "LoginRequest{" +
                "boxId='" + boxId + '\'' +
                ", umiId='" + umiId + '\'' +
                ", oaid='" + oaid + '\'' +
                ", loginType=" + loginType +
                ", channel=" + channel +
                ", subChannel=" + subChannel +
                ", adId=" + adId +
                ", currentVersion='" + currentVersion + '\'' +
                '}';
    }
}
