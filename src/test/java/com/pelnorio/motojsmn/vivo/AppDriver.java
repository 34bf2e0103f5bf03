/*
 * A JUnit test that doubles as a command-line program: main runs it through JUnitCore and turns
 * failures into exit status 1. The single test method owns the input loop. For each line it
 * dispatches the command and then drains the main looper so posted work runs. Next, report prints
 * only the Unity log entries added since the last report, together with the visible texts of the
 * topmost window. tap and report share front and views, so a tap reaches exactly the views whose
 * texts the last report listed, in the same depth-first order.
 */
package com.pelnorio.motojsmn.vivo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdk.pub.Game;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.VivoNativeAd;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host's part: starts the app as Android would (the manifest's App, then the launcher
 * MainActivity, under Robolectric) and Unity's, reading one command a line from standard input:
 * a JSON request for Game.U3dToSdk, "ad TYPE STATUS TITLE DESC", "tap NAME" or "wait MS".
 * After each line it prints what Unity received and the texts of the window in front. The end of
 * input pauses, stops and destroys the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDriver {
    /**
     * Index of the first Unity log entry not yet printed; report advances it so each message
     * appears once.
     */
    private int unitySeen = 0;
    private MainActivity activity;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppDriver.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit status 0 only if every test passed, so a calling script can check the run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Read after setup, so it shows the value left once start-up has run.
        System.out.println("started: num=" + MainActivity.num);
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            try {
                // The limit of 5 keeps the description, the last field, whole even with spaces:
                // "ad 2 1 Moto Fast bikes here" gives TITLE "Moto" and DESC "Fast bikes here", so
                // a title can't contain spaces.
                String[] words = line.split(" ", 5);
                // The whole line goes to Game.U3dToSdk and the reply is printed in quotes, so an
                // empty reply shows as "".
                if (line.startsWith("{")) {
                    System.out.println("reply: \"" + Game.U3dToSdk(line) + "\"");
                } else if (words[0].equals("ad") && words.length == 5) {
                    // The ad is only added to the shared static inventory for later requests to
                    // pick up. A non-numeric TYPE or STATUS raises NumberFormatException, which
                    // the catch below prints.
                    VivoNativeAd.INVENTORY.add(new NativeResponse(Integer.parseInt(words[1]),
                            Integer.parseInt(words[2]), words[3], words[4], ""));
                } else if (words[0].equals("tap") && words.length > 1) {
                    // substring(4) drops "tap " and keeps the rest whole, so a button text
                    // containing spaces can be used as the name.
                    tap(line.substring(4));
                } else if (words[0].equals("wait") && words.length == 2) {
                    // Advances the main looper's clock by MS milliseconds and runs the delayed
                    // tasks that fall due, e.g. "wait 60000" for a one-minute timer.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(words[1])));
                } else {
                    System.out.println("error: unknown line (JSON, ad TYPE STATUS TITLE DESC, tap NAME, wait MS)");
                    // Skips the idle and the report, since nothing ran and there is nothing new to
                    // show.
                    continue;
                }
                // Runs whatever the command posted to the main thread, such as a dialog being
                // shown, before report looks at the screen.
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            report();
        }
        // Takes the activity through the rest of its lifecycle so its teardown runs and any Unity
        // messages it sends appear in the final report.
        controller.pause().stop().destroy();
        System.out.println("destroyed");
        report();
    }

    /**
     * Picks the newest dialog that is still showing, else the activity window. A dismissed dialog
     * stays in the shown list, hence the isShowing check.
     */
    private View front() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i).getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    private void tap(String name) {
        for (View view : views(front(), new ArrayList<View>())) {
            // A view matches by its id's resource entry name, e.g. "ad_close", or by a TextView's
            // exact text. Ids of 0 or below, such as View.NO_ID, are skipped, and the first match
            // in depth-first order, parents before children, wins.
            boolean named = view.getId() > 0 && name.equals(idName(view));
            if (named || (view instanceof TextView && name.contentEquals(((TextView) view).getText()))) {
                view.performClick();
                return;
            }
        }
        System.out.println("error: no view named " + name);
    }

    private String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private List<View> views(View view, List<View> all) {
        // A view that is not visible is skipped with its whole subtree, so hidden views can be
        // neither tapped nor reported.
        if (view.getVisibility() != View.VISIBLE) return all;
        all.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), all);
            }
        }
        return all;
    }

    private void report() {
        List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
        // ShadowLog keeps every entry of the run, so printing starts at unitySeen to show only new
        // ones.
        for (; unitySeen < unity.size(); unitySeen++) {
            System.out.println("unity: " + unity.get(unitySeen).msg);
        }
        List<String> texts = new ArrayList<>();
        for (View view : views(front(), new ArrayList<View>())) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        System.out.println("front: " + texts);
    }
}
