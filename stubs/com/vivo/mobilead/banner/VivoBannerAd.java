package com.vivo.mobilead.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.listener.IAdListener;

/**
 * Stand-in for the vivo ad SDK's banner (an ad service, not rebuilt): its view is a strip with the
 * ad's text and a "Close" button, whose tap removes the strip and calls onAdClosed.
 */
public class VivoBannerAd {
    private final LinearLayout adView;

    public VivoBannerAd(Activity activity, BannerAdParams params, final IAdListener listener) {
        adView = new LinearLayout(activity);
        adView.setBackgroundColor(Color.DKGRAY);
        TextView text = new TextView(activity);
        text.setText("Banner ad " + params.positionId);
        text.setTextColor(Color.WHITE);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) {
                    parent.removeView(adView);
                }
                listener.onAdClosed();
            }
        });
        adView.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        adView.addView(close);
    }

    public View getAdView() {
        return adView;
    }

    public void destroy() {
        adView.removeAllViews();
    }
}
