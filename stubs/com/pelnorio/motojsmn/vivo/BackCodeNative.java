package com.pelnorio.motojsmn.vivo;

/**
 * Stand-in for the native library and the switch server behind it: the code for a key is the one
 * that the system property "backcode.&lt;key&gt;" holds, 0 when unset. The key is passed on as it is.
 */
public class BackCodeNative {
    public static int getBackCode(String key) {
        return Integer.getInteger("backcode." + key, 0);
    }
}
