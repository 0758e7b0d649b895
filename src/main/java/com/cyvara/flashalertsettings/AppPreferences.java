/*
 * Keeps a launch count and a flag for whether the user may still be asked for a rating, in the
 * private "app" preferences file. Each getter reads one key with a default, and each setter writes
 * one key with apply.
 */
package com.cyvara.flashalertsettings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How often the app was started, and whether it may still ask the user for a rating.
 */
public class AppPreferences {

    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    public int getLaunchCount() {
        return preferences.getInt("launchCount", 0);
    }

    public void incrementLaunchCount() {
        // Reads the stored count and writes it back plus one, so a fresh file goes from 0 to 1.
        preferences.edit().putInt("launchCount", getLaunchCount() + 1).apply();
    }

    public void resetLaunchCount() {
        preferences.edit().putInt("launchCount", 0).apply();
    }

    public boolean getAppRate() {
        // Defaults to true, so a fresh install may be asked for a rating.
        return preferences.getBoolean("appRate", true);
    }

    public void setAppRate(boolean appRate) {
        preferences.edit().putBoolean("appRate", appRate).apply();
    }
}
