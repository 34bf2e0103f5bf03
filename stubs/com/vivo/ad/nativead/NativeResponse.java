package com.vivo.ad.nativead;

import android.view.View;

/**
 * Stand-in for one native ad of the vivo ad SDK: its type (1 web, 2 app), its APP status (0 not
 * installed, 1 installed), title, description and icon URL.
 */
public class NativeResponse {
    private final int adType;
    private final int appStatus;
    private final String title;
    private final String desc;
    private final String iconUrl;

    public NativeResponse(int adType, int appStatus, String title, String desc, String iconUrl) {
        this.adType = adType;
        this.appStatus = appStatus;
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
    }

    public int getAdType() {
        return adType;
    }

    public int getAPPStatus() {
        return appStatus;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /** The real SDK tracks exposure and clicks on these views; the stand-in changes none of them. */
    public void registerView(View container, View clickView) {
    }
}
