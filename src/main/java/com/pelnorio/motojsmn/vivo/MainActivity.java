/*
 * Hosts the Unity player and answers the game's requests, which reach exec as a numeric type plus
 * data and get a string reply. It keeps a vivo banner in the adChild view of R.layout.banner and
 * builds a new banner a minute after each close. Native ads are shown in a reusable dialog through
 * showAD, and isShow limits that to one load or dialog at a time. num, read once in onCreate,
 * switches most ad prompts off when it is 0. Case 6 and DialogADFragment share the "info"
 * preferences: a daily counter under today's date, capped at 5, plus an iconUrl key that case 6
 * deletes along with every other stale key.
 */
package com.pelnorio.motojsmn.vivo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sdk.pub.Game;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MainActivity extends UnityPlayerActivity implements Game.Event {
    public static final String TAG = "MainActivity";
    ImageView icon;
    TextView title, desc, web;
    RelativeLayout app;
    ImageView close;
    NativeResponse response;
    /**
     * DialogADFragment grants a coin reward only while this is 0.
     */
    public static int AD_TYPE = 0;  // 0是金币奖励 1是复活  2是双倍奖励  3是暂停界面
    /**
     * A value of 0 turns off the revive ad, the double-reward prompt and some pause ads, and makes
     * case 10 answer "-1".
     */
    public static int num = 0;
    /**
     * banner广告的对象
     */
    private VivoBannerAd mVivoBanner;
    /**
     * Built on the first loaded ad and reused after that. onDestroy dismisses it if it exists.
     */
    Dialog dialog;
    /**
     * Runs the delayed ads and banners; onDestroy drops what is still pending.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers exec as the handler for messages from the game.
        Game.addListener(this);
        num = BackCodeNative.getBackCode("IqqLnJJOULu88YHos");
        if (viewGroup != null) {
            adChild = viewGroup.findViewById(R.id.adChild);
            closeBanner();
        }
        initBanner();
    }

    private View viewGroup = null;
    private ViewGroup adChild;

    /**
     * Requires adChild to be set, meaning initBanner found R.id.adChild.
     */
    private void closeBanner() {
        adChild.removeAllViews();
        if (mVivoBanner != null)
            mVivoBanner.destroy();
    }

    private void initBanner() {
        // Inflating with mUnityPlayer as root attaches the layout and returns mUnityPlayer itself.
        // Only the first call attaches it; later banners reuse its adChild.
        if (viewGroup == null) {
            viewGroup = LayoutInflater.from(this).inflate(R.layout.banner, mUnityPlayer);
        }
        BannerAdParams.Builder builder = new BannerAdParams.Builder("YOUR_BANNER_AD_POSITION_ID");
        mVivoBanner = new VivoBannerAd(this, builder.build(), bannerAdListener);
        View bannerView = mVivoBanner.getAdView();
        if (viewGroup != null) {
            adChild = viewGroup.findViewById(R.id.adChild);
            // Each banner is added next to whatever adChild already holds. The rebuild after
            // onAdClosed clears it first through closeBanner.
            adChild.addView(bannerView);
        }
    }

    private IAdListener bannerAdListener = new IAdListener() {
        @Override
        public void onAdShow() {
            Log.w(TAG, "onAdShow: ");
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            Log.w(TAG, "onAdFailed: " + vivoAdError);
        }

        @Override
        public void onAdReady() {
            Log.w(TAG, "onAdReady: ");
        }

        @Override
        public void onAdClick() {
            Log.w(TAG, "onAdClick: ");
        }

        @Override
        public void onAdClosed() {
            // Waits 60000 ms, then replaces the closed banner with a new one. onDestroy cancels a
            // rebuild that is still pending.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeBanner();
                    initBanner();
                }
            }, 60000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.w(TAG, "onDestroy: ");
        //关闭banner广告
        closeBanner();
        // Runs after closeBanner so that no queued rebuild or delayed showAD can fire on a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Set when a load starts; cleared only by the dialog's close button or by onNoAD.
     */
    boolean isShow = false;

    private void showAD() {
        if (isShow) return;
        isShow = true;
        NativeAdParams.Builder builder = new NativeAdParams.Builder("YOUR_NATIVE_AD_POSITION_ID");
        VivoNativeAd nativeAd = new VivoNativeAd(this, builder.build(), new NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeResponse> list) {
                // The views are looked up again on every load and the close listener is replaced,
                // so they always belong to the one reused dialog.
                if (list != null && list.size() > 0) {
                    response = list.get(0);
                    if (dialog == null) {
                        dialog = new Dialog(MainActivity.this, R.style.MyDialog);
                        // Back cannot dismiss the dialog; only the close button does, and it also
                        // clears isShow.
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.fragment_ad);
                    }
                    icon = dialog.findViewById(R.id.ad_icon);
                    title = dialog.findViewById(R.id.ad_title);
                    desc = dialog.findViewById(R.id.ad_desc);
                    app = dialog.findViewById(R.id.ad_app);
                    close = dialog.findViewById(R.id.ad_close);
                    web = dialog.findViewById(R.id.ad_web);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isShow = false;
                            dialog.dismiss();
                        }
                    });
                    if (response.getAdType() == 1) {
                        Glide.with(MainActivity.this).load(response.getIconUrl()).into(icon);
                        title.setText(response.getTitle());
                        desc.setText(response.getDesc());
                        web.setText("查看详情");
                        // Here the SDK gets the ad_app container, not the whole dialog content.
                        response.registerView(app, web);
                        Log.w(TAG, "showAD: 网址类广告1" + response.getTitle());
                    } else if (response.getAdType() == 2) {
                        if (response.getAPPStatus() == 0) {
                            web.setText("点击安装");
                        } else if (response.getAPPStatus() == 1) {
                            web.setText("查看详情");
                        }
                        Glide.with(MainActivity.this).load(response.getIconUrl()).into(icon);
                        title.setText(response.getTitle());
                        desc.setText(response.getDesc());
                        response.registerView(app, web);
                        Log.w(TAG, "showAD: 应用类广告1" + response.getTitle());
                    }
                    dialog.show();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                isShow = false;
                Log.w(TAG, "onNoAD: " + adError.getErrorCode() + adError.getErrorMsg());
            }

            @Override
            public void onClick(NativeResponse response) {

            }
        });
        nativeAd.loadAd();
    }

    /**
     * Each case returns its own string or falls through to "ok". Prompts return "ok" at once,
     * before the user answers.
     */
    @Override
    public String exec(int type, Object data) {
        switch (type) {
            case 0:
                // Revive mode: Unity is told the video finished, then the ad follows 2000 ms later
                // if num is not 0.
                AD_TYPE = 1;
                UnityPlayer.UnitySendMessage("UI Root", "OnVideoCompleted", "YES");
                if (num != 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.w(TAG, "gameMessage: 弹广告复活");
                            showAD();
                        }
                    }, 2000);
                }
                break;
            case 1:
                AD_TYPE = 3;
                // The pause button always shows an ad. Example: num 0 with "next" returns "ok"
                // with no ad; num 3 with "next" reaches showAD.
                if ("OnPauseButtonClicked".equals(data)) {
                    showAD();
                    return "ok";
                }
                if (num == 0) {
                    if ("next".equals(data)) {
                        return "ok";
                    }
                    if ("OnMainGarageButtonClicked".equals(data)) {
                        return "ok";
                    }
                }
                showAD();
                break;
            case 4:
                if (num == 0) return "ok";
                // Skipped entirely when num is 0.
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("提示")
                        .setMessage("查看广告领取双倍奖励，是否查看？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AD_TYPE = 2;
                                // data must hold integer text, or parseInt throws when the user
                                // confirms. The ad follows 2000 ms after Unity is told.
                                Game.sendMessageToUnity(3, Integer.parseInt(data.toString()), "UI Root", "DoubleAward");
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showAD();
                                    }
                                }, 2000);

                            }
                        })
                        .show();
                break;
            case 5:
                // The vivo exit dialog decides. Only a confirmation finishes the activity and ends
                // the process; a cancel does nothing.
                VivoUnionSDK.exit(this, new VivoExitCallback() {
                    @Override
                    public void onExitConfirm() {
                        finish();
                        //结束进程
                        System.exit(0);
                    }

                    @Override
                    public void onExitCancel() {
                    }
                });
                Log.w(TAG, "gameMessage: 退出");
                break;
            case 6:
                SharedPreferences preferences = getSharedPreferences("info", MODE_PRIVATE);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String date = sdf.format(new Date());
                SharedPreferences.Editor edit = preferences.edit();
                Map<String, ?> map = preferences.getAll();
                // Deletes every key except today's date, including the iconUrl that
                // DialogADFragment stored, so that fragment can grant again.
                for (final Map.Entry<String, ?> entry : map.entrySet()) {
                    if (!date.equals(entry.getKey())) {
                        edit.remove(entry.getKey());
                    }
                }
                edit.commit();
                int count = preferences.getInt(date, 0);
                // The count only grows in DialogADFragment. Example: at 5 the user only sees the
                // daily-limit message.
                if (count < 5) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("提示")
                            .setMessage("查看广告领取金币，是否查看？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Coin mode, which is the only AD_TYPE in which
                                    // DialogADFragment's details button grants.
                                    AD_TYPE = 0;
                                    showAD();
                                }
                            })
                            .show();
                } else {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("提示")
                            .setMessage("今天的奖励已经领完咯，明天再来吧！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
                break;
            case 7:
                // Echoes data back; data must not be null.
                return data.toString();
            case 8:
                if (num == 0) return "ok";
                Log.w(TAG, "gameMessage: 礼物显示");
                return "SHOW";
            case 9:
                return "NO";
            case 10:
                // Example: num 3 answers "50". num 1 or any unlisted value breaks out and answers
                // "ok".
                if (num == 0) return "-1";
                else if (num == 2) return "30";
                else if (num == 3) return "50";
                else if (num == 4) return "70";
                else if (num == 5) return "100";
                break;
            default:
                break;
        }
        return "ok";
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume so that Umeng can time the session.
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen"); //统计页面
        MobclickAgent.onResume(this);
    }
}
