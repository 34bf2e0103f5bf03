package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;

import java.util.Collections;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the vivo ad SDK's native ad loader (an ad service, not rebuilt). The ads it serves
 * come from INVENTORY, a queue that its host fills: loadAd hands the next one to onADLoaded as a
 * one-item list, on the main looper, or calls onNoAD when the queue is empty.
 */
public class VivoNativeAd {
    public static final Queue<NativeResponse> INVENTORY = new ConcurrentLinkedQueue<>();

    private final NativeAdListener listener;

    public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NativeResponse ad = INVENTORY.poll();
                if (ad == null) {
                    listener.onNoAD(new AdError(40218, "no ad in the inventory"));
                } else {
                    listener.onADLoaded(Collections.singletonList(ad));
                }
            }
        });
    }
}
