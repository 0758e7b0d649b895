/*
 * Reads and writes each setting under its own key in the private "settings" preferences file, and
 * gives a default when a key has never been written. The main screen, the dialogs,
 * ManageAppActivity and NotificationService each get an instance and share the settings through
 * this file.
 */
package com.cyvara.flashalertsettings.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The saved settings of the main screen, its dialogs and the chosen apps. Lengths are in
 * milliseconds, the battery level in percent and the DND times as hour * 100 + minute.
 */
public class SharePreferenceUtils {

    private final SharedPreferences preferences;

    private SharePreferenceUtils(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static SharePreferenceUtils getInstance(Context context) {
        // Each call makes a new wrapper, but all wrappers use the same file, so a value saved
        // through one is read by the others.
        return new SharePreferenceUtils(context);
    }

    private void put(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk later, so a read right
        // after a write sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    private void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean isFlashOnOff() { return preferences.getBoolean("flash", true); }
    public void setFlashOnOff(boolean on) { put("flash", on); }

    public boolean isCall() { return preferences.getBoolean("call", true); }
    public void setCall(boolean on) { put("call", on); }

    public boolean isSMS() { return preferences.getBoolean("sms", true); }
    public void setSMS(boolean on) { put("sms", on); }

    public boolean isNormalMode() { return preferences.getBoolean("normal", true); }
    public void setNormalMode(boolean on) { put("normal", on); }

    public boolean isVibrateMode() { return preferences.getBoolean("vibrate", true); }
    public void setVibrateMode(boolean on) { put("vibrate", on); }

    public boolean isSilentMode() { return preferences.getBoolean("silent", true); }
    public void setSilentMode(boolean on) { put("silent", on); }

    /**
     * DND is off by default. Its default window, 2200 to 700, has its start after its stop, so
     * NotificationService treats it as running past midnight, from 22:00 to 07:00.
     */
    public boolean isDNDOnOff() { return preferences.getBoolean("dnd", false); }
    public void setDNDOnOff(boolean on) { put("dnd", on); }

    public int getDNDStartTime() { return preferences.getInt("dndStart", 2200); }
    public void setDNDStartTime(int time) { put("dndStart", time); }

    public int getDNDStopTime() { return preferences.getInt("dndStop", 700); }
    public void setDNDStopTime(int time) { put("dndStop", time); }

    public int getCallOnLength() { return preferences.getInt("callOn", 500); }
    public void setCallOnLength(int length) { put("callOn", length); }

    public int getCallOffLength() { return preferences.getInt("callOff", 500); }
    public void setCallOffLength(int length) { put("callOff", length); }

    public int getSMSOnLength() { return preferences.getInt("smsOn", 300); }
    public void setSMSOnLength(int length) { put("smsOn", length); }

    public int getSMSOffLength() { return preferences.getInt("smsOff", 300); }
    public void setSMSOffLength(int length) { put("smsOff", length); }

    /**
     * With the SMS defaults of 300 ms on, 300 ms off and 3 blinks, the last torch-off comes at 2 *
     * 600 + 300 = 1500 ms.
     */
    public int getTimes() { return preferences.getInt("times", 3); }
    public void setTimes(int times) { put("times", times); }

    /**
     * NotificationService skips the flash only when the level is below this value, so at the
     * default of 20 a battery at 20 % still flashes.
     */
    public int getBattery() { return preferences.getInt("battery", 20); }
    public void setBattery(int percent) { put("battery", percent); }

    /** The package names of the apps whose notifications flash. */
    public Set<String> getApps() {
        // Returns a copy, because the set that SharedPreferences hands back must not be changed; a
        // missing key gives an empty set.
        return new HashSet<>(preferences.getStringSet("apps", new HashSet<String>()));
    }

    public void setApps(Set<String> packageNames) {
        preferences.edit().putStringSet("apps", packageNames).apply();
    }
}
