/*
 * Initializes the vivo union SDK, the vivo ad manager and Umeng analytics when the application
 * process starts, before any activity runs, and turns Umeng logging off.
 */
package com.pelnorio.motojsmn.vivo;

import android.app.Application;

import com.umeng.commonsdk.UMConfigure;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        VivoUnionSDK.initSdk(getApplicationContext(), "YOUR_VIVO_APP_ID", false);
        VivoAdManager.getInstance().init(this, "YOUR_VIVO_MEDIA_ID");
        UMConfigure.init(this,"YOUR_UMENG_APP_KEY","2020",UMConfigure.DEVICE_TYPE_PHONE,null);
        UMConfigure.setLogEnabled(false);
    }
}
