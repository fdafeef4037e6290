/*
 * Carries an app package name and a channel number as a request body, set in the constructor and
 * changeable through setters.
 */
package com.priratra.chengziqipao.api.model;

public class SystemInfoRequest {
    private String appPackageName;
    private int channel;

    /**
     * There is no default constructor, so every instance must be given both values up front.
     */
    public SystemInfoRequest(String appPackageName, int channel) {
        this.appPackageName = appPackageName;
        this.channel = channel;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        return "SystemInfoRequest{" +
                "appPackageName='" + appPackageName + '\'' +
                ", channel=" + channel +
                '}';
    }
}
