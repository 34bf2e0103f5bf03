/*
 * Tests how Game dispatches Unity requests to listeners and how it sends messages. Game keeps a
 * listening mode in LISTEN_STATUS and listeners in a map, both statics. The tests expect a
 * catch-all listener and per-command listeners to exclude each other. A request with no listener,
 * text that is not JSON, or a request without Data must give the empty reply. A sent message must
 * be logged under the Unity tag as Object.Method with the JSON envelope.
 */
package com.sdk.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /** Game keeps its mode and listeners in statics: each test starts and ends with none. */
    @Before
    @After
    public void forgetListeners() throws Exception {
        Field status = Game.class.getDeclaredField("LISTEN_STATUS");
        status.setAccessible(true);
        // Mode 0 with an empty map is the state in which either kind of addListener is expected to
        // be accepted.
        status.set(null, 0);
        Field listeners = Game.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((Map<?, ?>) listeners.get(null)).clear();
    }

    @Test
    public void noListenerOrBadRequestGivesEmptyReply() {
        // Checked before any listener is added, so this empty reply comes from having no listener
        // rather than from a bad request.
        assertEquals("", Game.U3dToSdk("{\"Cmd\":1,\"Data\":\"x\"}"));
        Game.addListener((cmd, data) -> "all " + cmd + " " + data);
        assertEquals("", Game.U3dToSdk("not json"));
        assertEquals("", Game.U3dToSdk("{\"Cmd\":1}"));
    }

    @Test
    public void catchAllListenerGetsEveryCommandAndPerCommandModeIsRefused() {
        Game.addListener((cmd, data) -> "all " + cmd + " " + data);
        assertEquals("all 9 x", Game.U3dToSdk("{\"Cmd\":9,\"Data\":\"x\"}"));
        try {
            Game.addListener(1, (cmd, data) -> "one");
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void perCommandListenersGetTheirOwnAndCatchAllIsRefused() {
        Game.addListener(1, (cmd, data) -> "one " + data);
        Game.addListener(2, (cmd, data) -> "two " + data);
        assertEquals("two y", Game.U3dToSdk("{\"Cmd\":2,\"Data\":\"y\"}"));
        // Command 3 has no listener of its own, so it gets the empty reply.
        assertEquals("", Game.U3dToSdk("{\"Cmd\":3,\"Data\":\"y\"}"));
        try {
            Game.addListener((cmd, data) -> "all");
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void sendMessageToUnityWrapsTheData() {
        Game.sendMessageToUnity(3, 2, "MenuManager", "HandleAndroidMessage");
        assertEquals("MenuManager.HandleAndroidMessage({\"Cmd\":3,\"Data\":2})",
                ShadowLog.getLogsForTag("Unity").get(0).msg);
    }
}
