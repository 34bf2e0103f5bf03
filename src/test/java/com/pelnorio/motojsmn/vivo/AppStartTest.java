/*
 * Checks in one pass that start-up wires the app together. The manifest's App is the application,
 * UnityPlayer points at the new activity, and the banner container sits inside the UnityPlayer
 * view holding one banner. Game already answers a request, and a pause followed by a resume
 * doesn't throw.
 */
package com.pelnorio.motojsmn.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.sdk.pub.Game;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsWithBannerOverUnityPlayerAndPausesAndResumes() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        ViewGroup adChild = activity.findViewById(R.id.adChild);
        assertSame(UnityPlayer.currentActivity, activity);
        assertTrue(adChild.getParent() instanceof UnityPlayer);
        // One child means a banner was added during setup, before any request arrived.
        assertEquals(1, adChild.getChildCount());
        assertEquals("-1", Game.U3dToSdk("{\"Cmd\":10,\"Data\":\"\"}"));
        controller.pause().resume();
    }
}
