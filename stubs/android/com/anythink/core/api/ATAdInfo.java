/*
 * Stand-in for the AnyThink (Taku) ad SDK's ATAdInfo, because the vendor SDK can't be had here:
 * the facts of one loaded ad (eCPM, network, request, placement, show id).
 */
package com.anythink.core.api;

public class ATAdInfo {
    private final double ecpm;
    private final String networkName;
    private final String requestId;
    private final String placementId;
    private final String showId;

    public ATAdInfo(double ecpm, String networkName, String requestId, String placementId, String showId) {
        this.ecpm = ecpm;
        this.networkName = networkName;
        this.requestId = requestId;
        this.placementId = placementId;
        this.showId = showId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getShowId() {
        return showId;
    }
}
