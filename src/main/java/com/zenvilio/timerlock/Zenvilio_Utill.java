/*
 * Holds shared preference key constants for hidden photos and videos.
 */
package com.zenvilio.timerlock;

public class Zenvilio_Utill {
    public final static String PREFKEY = "HIDE_PHOTO";
    public final static String PREFKEY1 = "HIDE_VIDEO";

}
