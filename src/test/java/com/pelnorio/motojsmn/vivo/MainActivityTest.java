/*
 * End-to-end tests of how MainActivity handles Game requests and the ads, prompts and Unity
 * messages that follow. start sets, through a system property under a fixed key, the code the
 * activity reads at start-up and builds a fresh activity. request sends a command as Unity would
 * and drains the main looper. Results come from the newest dialog still showing, the ad inventory,
 * AD_TYPE, the "info" preferences and the Unity log. The tests expect the start-up code to decide
 * which prompts and delayed ads appear and what command 10 answers.
 */
package com.pelnorio.motojsmn.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdk.pub.Game;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.VivoNativeAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so tests can drive the lifecycle. Calling start again within a test replaces it with a
     * new activity.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity start(int num) {
        // BackCodeNative reads "backcode." plus its key as an integer property, 0 when unset. The
        // value must be set before setup for the activity to see it.
        System.setProperty("backcode.IqqLnJJOULu88YHos", String.valueOf(num));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @After
    public void tearDown() {
        // Cleared so the next test starts from code 0. The inventory is static, so it is emptied
        // too.
        System.clearProperty("backcode.IqqLnJJOULu88YHos");
        VivoNativeAd.INVENTORY.clear();
    }

    private static String request(int cmd, String data) {
        // Data is always sent as a JSON string, so request(4, "30") sends "30" as text. The reply
        // is taken before idling and reflects only work done synchronously.
        String reply = Game.U3dToSdk("{\"Cmd\":" + cmd + ",\"Data\":\"" + data + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    private static void waitMs(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) messages.add(item.msg);
        return messages;
    }

    private static Dialog shown() {
        // getLatestDialog can return one already dismissed; returning null then lets tests assert
        // that nothing is on screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void press(int button) {
        ((AlertDialog) shown()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void stock(int type, int status, String title) {
        // Empty icon URL, since these tests look only at texts.
        VivoNativeAd.INVENTORY.add(new NativeResponse(type, status, title, title + " desc", ""));
    }

    @Test
    public void bannerClosedComesBackAfterAMinuteAndGoesOnDestroy() {
        MainActivity activity = start(0);
        ViewGroup adChild = activity.findViewById(R.id.adChild);
        ViewGroup banner = (ViewGroup) adChild.getChildAt(0);
        // Clicking the banner's second child is expected to remove the banner from its container.
        banner.getChildAt(1).performClick();
        assertEquals(0, adChild.getChildCount());
        // Waiting 59 s and then 1 s pins the return at exactly 60 s: nothing at 59000 ms, the
        // banner back at 60000 ms.
        waitMs(59000);
        assertEquals(0, adChild.getChildCount());
        waitMs(1000);
        assertEquals(1, adChild.getChildCount());
        // After destroy the container is expected to be empty, so no banner outlives the activity.
        controller.pause().stop().destroy();
        assertEquals(0, adChild.getChildCount());
    }

    @Test
    public void videoCompletedAnswersAtOnceAndShowsAnAdLaterOnlyWithNum() {
        start(0);
        stock(1, 0, "Revive");
        // Command 0 replies "ok" and tells Unity the video completed at once, before any delay.
        assertEquals("ok", request(0, ""));
        assertEquals(Arrays.asList("UI Root.OnVideoCompleted(YES)"), unity());
        waitMs(2000);
        // With code 0, no ad follows even after the 2 s delay.
        assertNull(shown());

        start(3);
        assertEquals("ok", request(0, ""));
        // With code 3 the ad appears at exactly 2000 ms: nothing at 1999 ms, then the queued
        // "Revive" ad, with AD_TYPE set to 1.
        waitMs(1999);
        assertNull(shown());
        waitMs(1);
        assertEquals("Revive", text(shown(), R.id.ad_title));
        assertEquals(1, MainActivity.AD_TYPE);
    }

    @Test
    public void pauseNextAndGarageFollowTheAdRules() {
        start(0);
        stock(1, 0, "A");
        // With code 0, "next" and the garage button show nothing, while the pause button shows the
        // ad and sets AD_TYPE to 3.
        assertEquals("ok", request(1, "next"));
        assertEquals("ok", request(1, "OnMainGarageButtonClicked"));
        assertNull(shown());
        assertEquals("ok", request(1, "OnPauseButtonClicked"));
        assertEquals("A", text(shown(), R.id.ad_title));
        assertEquals(3, MainActivity.AD_TYPE);
        // Closed so the next request can show its own dialog.
        shown().findViewById(R.id.ad_close).performClick();

        stock(1, 0, "B");
        // Any other data for command 1 shows an ad even with code 0.
        request(1, "other");
        assertEquals("B", text(shown(), R.id.ad_title));

        start(3);
        stock(1, 0, "C");
        // With code 3, "next" shows an ad as well.
        request(1, "next");
        assertEquals("C", text(shown(), R.id.ad_title));
    }

    @Test
    public void doubleRewardPromptsOnlyWithNumAndSendsTheParsedNumber() {
        start(0);
        // With code 0, command 4 replies "ok" and shows no prompt.
        assertEquals("ok", request(4, "30"));
        assertNull(shown());

        start(3);
        stock(2, 1, "Double");
        request(4, "30");
        assertEquals("查看广告领取双倍奖励，是否查看？", ((TextView) shown().findViewById(android.R.id.message)).getText());
        press(AlertDialog.BUTTON_POSITIVE);
        // The text "30" must reach Unity as the number 30 under command 3. AD_TYPE becomes 2, and
        // the stocked ad follows 2 s later.
        assertEquals(Arrays.asList("UI Root.DoubleAward({\"Cmd\":3,\"Data\":30})"), unity());
        assertEquals(2, MainActivity.AD_TYPE);
        waitMs(2000);
        assertEquals("Double", text(shown(), R.id.ad_title));
    }

    @Test
    public void exitCancelKeepsTheGameAndConfirmEndsTheProcess() {
        MainActivity activity = start(0);
        request(5, "");
        // Cancelling the exit prompt must leave the activity running.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        request(5, "");
        // System.exit would end the test JVM, so this manager turns it into an exception carrying
        // the status. checkPermission allows everything else, and the manager is removed in
        // finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            press(AlertDialog.BUTTON_POSITIVE);
            fail("the process was not ended");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // The exception stopped the handler at exit, so finish must have been called before it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void coinRewardCleansPreferencesAndAllowsFiveADay() {
        MainActivity activity = start(0);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        SharedPreferences info = activity.getSharedPreferences("info", Context.MODE_PRIVATE);
        // Seeds today's count at 4, an entry for another day and a stored icon URL. After command
        // 6 only today's entry is expected to remain.
        info.edit().putInt(today, 4).putInt("2020-01-01", 5).putString("iconUrl", "http://icon").commit();
        stock(1, 0, "Coins");
        // Starting from a non-zero AD_TYPE shows that accepting the prompt sets it to 0.
        MainActivity.AD_TYPE = 3;

        request(6, "");
        assertEquals(1, info.getAll().size());
        assertEquals(4, info.getInt(today, 0));
        assertEquals("查看广告领取金币，是否查看？", ((TextView) shown().findViewById(android.R.id.message)).getText());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, MainActivity.AD_TYPE);
        assertEquals("Coins", text(shown(), R.id.ad_title));
        shown().findViewById(R.id.ad_close).performClick();

        // At 5 today, the same command shows the daily-limit message instead of the prompt; a
        // count of 4 still allowed one more.
        info.edit().putInt(today, 5).commit();
        request(6, "");
        assertEquals("今天的奖励已经领完咯，明天再来吧！", ((TextView) shown().findViewById(android.R.id.message)).getText());
    }

    @Test
    public void otherCommandsGiveTheirRepliesByNum() {
        start(0);
        // With code 0: command 7 echoes its data, 8 replies "ok", 9 "NO", 10 "-1", and an unknown
        // command such as 42 replies "ok".
        assertEquals("echo", request(7, "echo"));
        assertEquals("ok", request(8, ""));
        assertEquals("NO", request(9, ""));
        assertEquals("-1", request(10, ""));
        assertEquals("ok", request(42, ""));
        // Command 10 maps the code to a reply: 1 gives "ok", 2 "30", 3 "50", 4 "70" and 5 "100".
        int[] nums = {1, 2, 3, 4, 5};
        String[] replies = {"ok", "30", "50", "70", "100"};
        for (int i = 0; i < nums.length; i++) {
            start(nums[i]);
            assertEquals(replies[i], request(10, ""));
        }
        // The loop leaves code 5, under which command 8 replies "SHOW" instead of "ok".
        assertEquals("SHOW", request(8, ""));
    }

    @Test
    public void showAdBindsByTypeAndStatusAndShowsOneAtATime() {
        start(0);
        stock(1, 0, "Web");
        stock(2, 0, "Install");
        stock(2, 1, "Open");
        request(1, "OnPauseButtonClicked");
        Dialog dialog = shown();
        // Ads are taken in the order stocked. Type 1 gets the details label, type 2 with status 0
        // the install label, and type 2 with status 1 the details label.
        assertEquals("Web", text(dialog, R.id.ad_title));
        assertEquals("Web desc", text(dialog, R.id.ad_desc));
        assertEquals("查看详情", text(dialog, R.id.ad_web));
        // A second request while the dialog is showing must not take another ad, so two remain.
        request(1, "OnPauseButtonClicked");
        assertEquals(2, VivoNativeAd.INVENTORY.size());

        dialog.findViewById(R.id.ad_close).performClick();
        assertFalse(dialog.isShowing());
        request(1, "OnPauseButtonClicked");
        assertEquals("点击安装", text(shown(), R.id.ad_web));
        shown().findViewById(R.id.ad_close).performClick();
        request(1, "OnPauseButtonClicked");
        assertEquals("Open", text(shown(), R.id.ad_title));
        assertEquals("查看详情", text(shown(), R.id.ad_web));
        shown().findViewById(R.id.ad_close).performClick();

        // With the inventory empty nothing shows, yet a later request still works once an ad is
        // stocked.
        request(1, "OnPauseButtonClicked");
        assertNull(shown());
        stock(1, 0, "After no ad");
        request(1, "OnPauseButtonClicked");
        assertEquals("After no ad", text(shown(), R.id.ad_title));
    }
}
