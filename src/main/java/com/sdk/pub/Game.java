/*
 * Routes JSON messages from Unity to registered listeners and returns each listener's string reply
 * to the caller. Listeners are registered in one of two modes: a single catch-all listener, or one
 * listener per command. Once either mode is chosen, registering in the other mode throws. The
 * shared static status and listener map must be filled before U3dToSdk is called, or every message
 * is logged as unhandled and answered with an empty string. sendMessageToUnity is the reverse path
 * for pushing data to a named Unity object.
 */
package com.sdk.pub;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class Game {
    private static String TAG = "GAME";

    /**
     * Map key for the catch-all listener.
     */
    private final static Integer ALL = Integer.MAX_VALUE;
    private final static Integer ALL_LISTEN = 1;
    private final static Integer ALONE_LISTEN = 2;

    /**
     * Zero means nothing is registered yet, so U3dToSdk finds no listener.
     */
    private static Integer LISTEN_STATUS = 0;
    private static Map<Integer, Event> listeners = new ConcurrentHashMap<>();

    public static void addListener(int cmd, Event listener) {
        synchronized (LISTEN_STATUS) {
            if(LISTEN_STATUS == ALL_LISTEN){
                throw new RuntimeException("add listener");
            }
        }

        // Putting the same cmd again replaces the earlier listener.
        LISTEN_STATUS = ALONE_LISTEN;
        listeners.put(cmd, listener);
    }

    public static void addListener(Event listener) {
        synchronized (LISTEN_STATUS) {
            if(LISTEN_STATUS == ALONE_LISTEN){
                throw new RuntimeException("add listener");
            }
        }
        // A second catch-all registration overwrites the first under the ALL key.
        LISTEN_STATUS = ALL_LISTEN;
        listeners.put(ALL, listener);
    }
    public static String U3dToSdk(String data) {
        Log.d(TAG, data);
        try {
            JSONObject j = new JSONObject(data);
            // A missing "Cmd" or "Data" field throws here; the exception is caught below and the
            // method returns "".
            int cmd = j.getInt("Cmd");
            String sdkData = j.getString("Data");

            Event event = null;
            if (LISTEN_STATUS == ALONE_LISTEN){
                event = listeners.get(cmd);
            } else if (LISTEN_STATUS == ALL_LISTEN) {
                event = listeners.get(ALL);
            }

            if(event == null){
                Log.w(TAG, String.format("cmd=%d not found instance", cmd));
                return "";
            }
          // Only the Data field is passed on; for {"Cmd":5,"Data":"x"} the listener gets cmd 5 and
          // "x".
          return event.exec(cmd, sdkData);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public interface Event {
        String exec(int cmd, Object data);
    }

    /**
     * UnitySendMessage calls method fun on the GameObject named obj, passing the encoded string.
     */
    public static void  sendMessageToUnity(int cmd, Object data, String obj,String fun) {
        UnityPlayer.UnitySendMessage(
                obj,
                fun,
                Utils.jsonString(cmd, data)
        );
    }
}
