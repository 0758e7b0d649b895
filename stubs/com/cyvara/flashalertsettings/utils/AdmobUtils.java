/*
 * Stand-in for the ad service, which is not rebuilt here: its calls run and show no ad.
 */
package com.cyvara.flashalertsettings.utils;

import android.app.Activity;

public class AdmobUtils {

    /** Would load a banner ad into the activity; shows none. */
    public static void loadAdsBanner(Activity activity) {
    }

    /** Would show a full-screen ad over the activity; shows none. */
    public static void loadAdsFull(Activity activity) {
    }
}
