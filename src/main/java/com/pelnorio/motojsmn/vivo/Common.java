/*
 * Static flags that the ad dialog sets and resets for other code.
 */
package com.pelnorio.motojsmn.vivo;

public class Common {
    public static Boolean NEED_CLOSE = false;
    public static Boolean OnPauseButtonClicked = false;
}
