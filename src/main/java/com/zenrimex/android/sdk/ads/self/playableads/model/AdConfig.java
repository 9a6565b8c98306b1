/*
 * Holds one ad's settings. The remote page and end-page URLs, the optional inline HTML, the
 * close-button timing and the AdInfo are fixed at construction. The local URLs start null and are
 * set later through their setters. isCountDown chooses the close-button mode from countDownTime
 * alone.
 */
package com.zenrimex.android.sdk.ads.self.playableads.model;

/**
 * One playable ad: its page and end page, remote and, once cached, local, the inline HTML that
 * replaces fetching the page when given, and the close button's timing.
 */
public class AdConfig {
    private final String remoteUrl;
    private final String endRemoteUrl;
    private final String htmlContent;
    private final int countDownTime;
    private final int closeDelay;
    private final AdInfo adInfo;
    /**
     * Both local URLs stay null until their setters are called, so readers must handle an ad whose
     * pages are not cached yet.
     */
    private String localUrl;
    private String endLocalUrl;

    public AdConfig(String remoteUrl, String endRemoteUrl, String htmlContent, int countDownTime, int closeDelay, AdInfo adInfo) {
        this.remoteUrl = remoteUrl;
        this.endRemoteUrl = endRemoteUrl;
        this.htmlContent = htmlContent;
        this.countDownTime = countDownTime;
        this.closeDelay = closeDelay;
        this.adInfo = adInfo;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getEndRemoteUrl() {
        return endRemoteUrl;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    /**
     * The close button counts down when a count down time is given, else it waits the close delay.
     */
    public boolean isCountDown() {
        // For example, a countDownTime of 5 gives a countdown; 0 or any negative value makes the
        // button wait closeDelay instead.
        return countDownTime > 0;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public int getCloseDelay() {
        return closeDelay;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getEndLocalUrl() {
        return endLocalUrl;
    }

    public void setEndLocalUrl(String endLocalUrl) {
        this.endLocalUrl = endLocalUrl;
    }
}
