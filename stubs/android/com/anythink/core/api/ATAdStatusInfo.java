/*
 * Stand-in for the AnyThink (Taku) ad SDK's ATAdStatusInfo, because the vendor SDK can't be had
 * here: the ready state of an ad and the info of its top (highest-eCPM) ad.
 */
package com.anythink.core.api;

public class ATAdStatusInfo {
    private final boolean ready;
    private final ATAdInfo topAdInfo;

    public ATAdStatusInfo(boolean ready, ATAdInfo topAdInfo) {
        this.ready = ready;
        this.topAdInfo = topAdInfo;
    }

    public boolean isReady() {
        return ready;
    }

    public ATAdInfo getATTopAdInfo() {
        return topAdInfo;
    }
}
