/*
 * Shows one vivo native ad in a dialog over the Unity activity and reports closing and rewards to
 * Unity. onCreateDialog builds an unfocusable window and lays a full-screen backdrop into the
 * Unity activity. onCreateView then either restores the text and icon saved by onSaveInstanceState
 * or starts an ad load, whose result onADLoaded puts into the views. In isFault mode, set from the
 * arguments, a tap on the close button, the icon or the backdrop only sets Common.NEED_CLOSE while
 * it is still false; the close button closes the dialog once it is true. A tap on the details
 * button can record a daily reward in the "info" preferences, which MainActivity also reads and
 * prunes.
 */
package com.pelnorio.motojsmn.vivo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sdk.pub.Game;
import com.sdk.pub.Utils;
import com.unity3d.player.UnityPlayer;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("ValidFragment")
public class DialogADFragment extends DialogFragment implements View.OnClickListener, NativeAdListener {
    public static final String TAG = "MainActivity";
    ImageView icon;
    TextView title, desc, web;
    RelativeLayout app;
    ImageView close;
    private NativeResponse response;
    public View  view;
    /**
     * Decided once in onCreateView from the arguments; while it is true, taps arm
     * Common.NEED_CLOSE before the close button will act.
     */
    boolean isFault=false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.addialog);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // Plain assignment replaces every other flag in wmlp. With FLAG_NOT_FOCUSABLE the dialog
        // takes no key focus, and touches outside it reach the windows behind, including the
        // backdrop below.
        wmlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        dialog.getWindow().setAttributes(wmlp);
        // Returning false passes every key event on to default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                return false;
            }
        });
        // The full-screen backdrop goes into the Unity activity's own content, not the dialog.
        // onDismiss removes it again, however the dialog goes.
        background = LayoutInflater.from(UnityPlayer.currentActivity).inflate(R.layout.dialog_background, null);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("boan", "isFault="+isFault);
                // Only the first qualifying tap changes anything: once NEED_CLOSE is true, further
                // backdrop taps do nothing.
                if(isFault && !Common.NEED_CLOSE){
                    synchronized (Common.NEED_CLOSE) {
                        Common.NEED_CLOSE = true;
                    }
                }
            }
        });
        // MATCH_PARENT makes the backdrop cover the whole activity content behind the dialog.
        UnityPlayer.currentActivity.addContentView(background, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ad, container, false);
        icon = view.findViewById(R.id.ad_icon);
        title = view.findViewById(R.id.ad_title);
        desc = view.findViewById(R.id.ad_desc);
        app = view.findViewById(R.id.ad_app);
        close = view.findViewById(R.id.ad_close);
        web = view.findViewById(R.id.ad_web);
        title.setTextColor(Color.BLACK);
        desc.setTextColor(Color.BLACK);
        web.setOnClickListener(this);
        icon.setOnClickListener(this);
        close.setOnClickListener(this);
        // A restored fragment reuses the saved views instead of loading a new ad, so response
        // stays null and the details button grants nothing.
        if (savedInstanceState != null) {
            title.setText(savedInstanceState.getString("title"));
            desc.setText(savedInstanceState.getString("desc"));
            web.setText(savedInstanceState.getString("web"));

            // These bytes come from Utils.drawable2Bytes in onSaveInstanceState, under the same
            // "icon" key.
            byte[] image = savedInstanceState.getByteArray("icon");
            Bitmap photo = BitmapFactory.decodeByteArray(image, 0, image.length);
            icon.setImageDrawable(new BitmapDrawable(photo));
        }else{
            // This fragment is the listener, so the result arrives in onADLoaded or onNoAD.
            NativeAdParams.Builder builder = new NativeAdParams.Builder("YOUR_NATIVE_AD_POSITION_ID");
            VivoNativeAd nativeAd = new VivoNativeAd(getActivity(), builder.build(), this);
            nativeAd.loadAd();
        }

        // Without arguments isFault keeps its false default. Missing keys read as false or 0.
        Bundle bundle = getArguments();
        if(bundle != null) {
            boolean argIsFault = bundle.getBoolean("isFault");
            boolean argIsOk = bundle.getBoolean("isOk");
            int argNum = bundle.getInt("num");

            // All three must hold. Example: isFault true, isOk true and num 3 gives true; the same
            // with num 0 gives false.
            if(argIsFault && argNum!=0 && argIsOk) {
                isFault = true;
            }else {
                isFault = false;
            }
        }
        return view;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys written here are the same ones onCreateView reads back when it restores the
        // fragment.
        outState.putCharSequence("title", title.getText());
        outState.putCharSequence("desc", desc.getText());
        outState.putCharSequence("web", web.getText());
        byte[] bytes = Utils.drawable2Bytes(icon.getDrawable());
        outState.putByteArray("icon", bytes);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In isFault mode the first tap only arms NEED_CLOSE and returns. A later tap, or one
            // after a backdrop tap, runs the closing path below, which clears both flags again for
            // the next dialog.
            case R.id.ad_close: {
                if(isFault && !Common.NEED_CLOSE) {
                    synchronized (Common.NEED_CLOSE) {
                        Common.NEED_CLOSE = true;
                    }
                    return;
                }
                // The backdrop from onCreateDialog is removed here, before dismiss.
                ViewGroup parent = (ViewGroup) background.getParent();
                if(parent != null) {
                    parent.removeView(background);
                }
                synchronized (Common.OnPauseButtonClicked) {
                    Common.OnPauseButtonClicked = false;
                }
                synchronized (Common.NEED_CLOSE) {
                    Common.NEED_CLOSE = false;
                }

                // Tells the Unity MenuManager object that the dialog closed, before the fragment
                // is dismissed.
                Game.sendMessageToUnity(3, 2, "MenuManager", "HandleAndroidMessage");
                dismiss();
            }
            break;
            // Rewards are counted per day under a "yyyy-MM-dd" key in the "info" preferences, and
            // only counts below 5 can grant. Example: with count 4 a grant writes 5, and later
            // taps that day skip the block.
            case R.id.ad_web:
                SharedPreferences preferences = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String date = sdf.format(new Date());
                int count = preferences.getInt(date, 0);
                if(count < 5)  {
                    String iconUrl = preferences.getString("iconUrl", "");
                    // Nothing is granted until onADLoaded has set response.
                    if(MainActivity.AD_TYPE == 0 && TextUtils.isEmpty(iconUrl) && response != null) {
                        Game.sendMessageToUnity(3, 2, "MenuManager", "HandleAndroidMessage");
                        SharedPreferences.Editor edit = preferences.edit();
                        // The count is read again here, so it matches the count checked above, and
                        // it is stored together with the icon URL in one commit.
                        int num = preferences.getInt(date, 0) + 1;
                        edit.putString("iconUrl", response.getIconUrl());
                        edit.putInt(date, num);
                        edit.commit();
                    }
                }
                break;
            case R.id.ad_icon:
            {
                // The same arming as the close button, but the icon never closes the dialog.
                if(isFault && !Common.NEED_CLOSE) {
                    synchronized (Common.NEED_CLOSE) {
                        Common.NEED_CLOSE = true;
                    }
                    return;
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onADLoaded(List<NativeResponse> list) {
        // An empty or null list leaves the views blank and response unchanged.
        if (list == null || list.size() == 0) {
            Log.w(TAG, "onADLoaded: 没有广告返回");
            return;
        }
        // Only the first ad of the list is used. It is stored before the activity check, so the
        // details button can grant even when the views are not filled.
        response = list.get(0);
        // A dismissed fragment has no activity left to load the icon for.
        if (getActivity() == null) {
            return;
        }
        // Type 1 and type 2 fill the same fields; only type 2 picks the button text from the
        // install state. Any other type leaves the views empty.
        if (response.getAdType() == 1) {
            Glide.with(getActivity()).load(response.getIconUrl()).into(icon);
            title.setText(response.getTitle());
            desc.setText(response.getDesc());
            web.setText("查看详情");
            // The SDK gets the root view and the details button for this ad.
            response.registerView(view, web);
            Log.w(TAG, "showAD: 网址类广告1" + response.getTitle());
        } else if (response.getAdType() == 2) {
            // Statuses other than 0 and 1 keep whatever text the button already has.
            if (response.getAPPStatus() == 0) {
                web.setText("点击安装");
            } else if (response.getAPPStatus() == 1) {
                web.setText("查看详情");
            }
            Glide.with(getActivity()).load(response.getIconUrl()).into(icon);
            title.setText(response.getTitle());
            desc.setText(response.getDesc());
            response.registerView(view, web);
            Log.w(TAG, "showAD: 应用类广告1" + response.getTitle());
        }

    }

    /**
     * Ad clicks reported by the SDK cause no action here.
     */
    @Override
    public void onClick(NativeResponse nativeResponse) {

    }

    @Override
    public void onNoAD(AdError adError) {
        // On failure the dialog stays up with empty views.
        Log.w(TAG, "onNoAD: 加载广告失败" + adError);
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The close button has usually removed the backdrop already, so parent is null then. Other
        // ways of dismissing rely on this removal.
        if (background.getParent() != null) {
            ((ViewGroup) background.getParent()).removeView(background);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Assigned in onCreateDialog; onClick and onDismiss use it without a null check, so they need
     * that method to have run.
     */
    View background = null;
}
