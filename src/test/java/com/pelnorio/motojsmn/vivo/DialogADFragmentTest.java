/*
 * Robolectric tests for DialogADFragment shown over a running MainActivity. Each test stocks
 * VivoNativeAd.INVENTORY, the static queue the fragment is expected to take its ad from, then
 * shows the fragment with its isFault, isOk and num arguments and drains the main looper. Results
 * are read from the dialog's views, the activity's content frame, the "info" preferences, the
 * Common statics and the Unity log. Setup resets the Common flags and writes an 8x8 PNG to the
 * cache so the icon URL loads from a file; teardown empties the inventory because it outlives each
 * test.
 */
package com.pelnorio.motojsmn.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.VivoNativeAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DialogADFragmentTest {
    /**
     * The Unity message expected when an ad closes: command 3 with data 2, sent to
     * MenuManager.HandleAndroidMessage in the form GameTest checks.
     */
    private static final String CLOSED = "MenuManager.HandleAndroidMessage({\"Cmd\":3,\"Data\":2})";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private String iconUrl;

    @Before
    public void startUnityActivity() throws Exception {
        // Common's flags are statics that survive between tests, so each test starts from known
        // values.
        Common.NEED_CLOSE = false;
        Common.OnPauseButtonClicked = true;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        File icon = new File(activity.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        iconUrl = "file://" + icon.getAbsolutePath();
    }

    @After
    public void emptyInventory() {
        VivoNativeAd.INVENTORY.clear();
    }

    /**
     * Queues one ad per call, so each shown fragment has its own. The arguments go in a Bundle,
     * the form a fragment keeps when it is recreated.
     */
    private DialogADFragment show(boolean isFault, boolean isOk, int num, int adType, int appStatus) {
        VivoNativeAd.INVENTORY.add(new NativeResponse(adType, appStatus, "Title", "Desc", iconUrl));
        DialogADFragment fragment = new DialogADFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("isFault", isFault);
        arguments.putBoolean("isOk", isOk);
        arguments.putInt("num", num);
        fragment.setArguments(arguments);
        fragment.show(activity.getFragmentManager(), "ad");
        // show only commits a transaction; idling runs it so the dialog exists when this method
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The backdrop is any view added to the content frame after the activity's own layout. With
     * one child there is none; otherwise it is the last child.
     */
    private View backdrop() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildCount() > 1 ? content.getChildAt(content.getChildCount() - 1) : null;
    }

    private static String text(DialogADFragment fragment, int id) {
        return ((TextView) fragment.getDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheLoadedAdOverABackdropAndCloseTellsUnity() {
        DialogADFragment fragment = show(false, true, 1, 1, 0);
        assertEquals("Title", text(fragment, R.id.ad_title));
        assertEquals("Desc", text(fragment, R.id.ad_desc));
        assertEquals("查看详情", text(fragment, R.id.ad_web));
        assertNotNull(backdrop());

        tap(fragment.getDialog().findViewById(R.id.ad_close));
        // After dismissal the dialog may be gone or just hidden, so either is accepted.
        assertTrue(fragment.getDialog() == null || !fragment.getDialog().isShowing());
        assertEquals(null, backdrop());
        // Closing is expected to clear the pause flag that setup set to true.
        assertFalse(Common.OnPauseButtonClicked);
        assertEquals(CLOSED, ShadowLog.getLogsForTag("Unity").get(0).msg);
    }

    @Test
    public void appAdsShowInstallOrOpen() {
        assertEquals("点击安装", text(show(false, false, 0, 2, 0), R.id.ad_web));
        assertEquals("查看详情", text(show(false, false, 0, 2, 1), R.id.ad_web));
    }

    @Test
    public void withFaultTheFirstTapOnCloseIconOrBackdropOnlyArmsTheClose() {
        // 0 stands for the backdrop, which is not found by id in the dialog. Each round shows a
        // fresh fragment with num 1, so all three targets start alike.
        for (int target : new int[] {R.id.ad_close, R.id.ad_icon, 0}) {
            DialogADFragment fragment = show(true, true, 1, 1, 0);
            tap(target == 0 ? backdrop() : fragment.getDialog().findViewById(target));
            assertTrue(Common.NEED_CLOSE);
            assertTrue(fragment.getDialog().isShowing());
            tap(fragment.getDialog().findViewById(R.id.ad_close));
            assertFalse(Common.NEED_CLOSE);
            assertEquals(null, backdrop());
        }
        // With num 0, a single tap on close is expected to close the dialog even though isFault is
        // set.
        DialogADFragment noFault = show(true, true, 0, 1, 0);
        tap(noFault.getDialog().findViewById(R.id.ad_close));
        assertFalse(noFault.getDialog() != null && noFault.getDialog().isShowing());
    }

    @Test
    public void webButtonRewardsOncePerIconAndFiveADay() {
        // AD_TYPE is a static; 0 is the value MainActivityTest sees after the coin prompt is
        // accepted, the case in which the web button grants a reward.
        MainActivity.AD_TYPE = 0;
        SharedPreferences info = activity.getSharedPreferences("info", Context.MODE_PRIVATE);
        // The daily count is stored under a key made of today's date in yyyy-MM-dd form.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        DialogADFragment fragment = show(false, true, 1, 1, 0);
        View web = fragment.getDialog().findViewById(R.id.ad_web);
        tap(web);
        assertEquals(CLOSED, ShadowLog.getLogsForTag("Unity").get(0).msg);
        // The rewarded ad's icon URL is stored, marking that ad as already paid out.
        assertEquals(iconUrl, info.getString("iconUrl", ""));
        assertEquals(1, info.getInt(today, 0));

        tap(web);
        // A second tap on the same ad leaves the count at 1 because its icon URL is already
        // stored.
        assertEquals(1, info.getInt(today, 0));
        // Removing the icon but setting the count to 5 isolates the daily cap. The third tap must
        // send no Unity message and store no icon.
        info.edit().remove("iconUrl").putInt(today, 5).commit();
        tap(web);
        assertEquals(1, ShadowLog.getLogsForTag("Unity").size());
        assertEquals("", info.getString("iconUrl", ""));
    }

    @Test
    public void backKeyTakesTheBackdropAwayWithTheDialog() {
        DialogADFragment fragment = show(false, true, 1, 1, 0);
        // Both down and up are dispatched because a dialog acts on the back key when it is
        // released after being pressed.
        fragment.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        fragment.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // The backdrop lives in the activity, not the dialog, yet it is expected to go with the
        // back key as well.
        assertEquals(null, backdrop());
    }

    @Test
    public void webTapOrDismissBeforeTheAdArrivesGrantsNothingAndKeepsRunning() {
        MainActivity.AD_TYPE = 0;
        FragmentManager manager = activity.getFragmentManager();
        DialogADFragment fragment = new DialogADFragment();
        // The inventory is empty, so this fragment shows before any ad exists;
        // executePendingTransactions makes the show take effect at once.
        fragment.show(manager, "ad");
        manager.executePendingTransactions();
        tap(fragment.getDialog().findViewById(R.id.ad_web));
        assertEquals("", activity.getSharedPreferences("info", Context.MODE_PRIVATE).getString("iconUrl", ""));
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());

        // An ad is queued only now. The late fragment is dismissed right after showing, and the ad
        // is still expected to be taken from the inventory.
        VivoNativeAd.INVENTORY.add(new NativeResponse(1, 0, "Title", "Desc", iconUrl));
        DialogADFragment late = new DialogADFragment();
        late.show(manager, "late");
        manager.executePendingTransactions();
        late.dismiss();
        manager.executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VivoNativeAd.INVENTORY.isEmpty());
    }

    @Test
    public void recreatedFragmentKeepsItsTextsAndIconAndLoadsNoAd() throws Exception {
        DialogADFragment fragment = show(false, true, 1, 2, 0);
        ImageView icon = fragment.getDialog().findViewById(R.id.ad_icon);
        // The icon loads off the main thread, so the loop sleeps in real time and advances the
        // looper until the drawable appears, for up to 500 rounds.
        for (int i = 0; i < 500 && icon.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        int width = icon.getDrawable().getIntrinsicWidth();
        // A second ad is queued so that a restored fragment loading a new ad would take it; the
        // final size of 1 shows it was left alone.
        VivoNativeAd.INVENTORY.add(new NativeResponse(1, 0, "Next", "Next", iconUrl));

        // Recreation destroys the activity and restores the fragment, found again by its tag "ad",
        // from saved state.
        controller.recreate();
        activity = controller.get();
        DialogADFragment restored = (DialogADFragment) activity.getFragmentManager().findFragmentByTag("ad");
        assertEquals("Title", text(restored, R.id.ad_title));
        assertEquals("Desc", text(restored, R.id.ad_desc));
        assertEquals("点击安装", text(restored, R.id.ad_web));
        BitmapDrawable restoredIcon = (BitmapDrawable) ((ImageView) restored.getDialog().findViewById(R.id.ad_icon)).getDrawable();
        // Equal widths show the restored icon is the same image as the loaded one, not an empty
        // placeholder.
        assertEquals(width, restoredIcon.getBitmap().getWidth());
        assertEquals(1, VivoNativeAd.INVENTORY.size());
    }
}
