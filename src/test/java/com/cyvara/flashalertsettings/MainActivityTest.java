/*
 * Robolectric tests of the main screen. Each test saves settings through SharePreferenceUtils or
 * AppPreferences, starts MainActivity through AppHost, taps views with real touch events, and
 * checks the saved values, the screen's text and the dialogs or activities that follow.
 * AppHost.start gives the phone a camera flash; AppHost.launch alone gives none, which is how the
 * no-flash error is reached. setAndConfirm drives the three setting dialogs the same way.
 */
package com.cyvara.flashalertsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvara.flashalertsettings.activities.MainActivity;
import com.cyvara.flashalertsettings.dialog.BatterySettingDialog;
import com.cyvara.flashalertsettings.dialog.CallSettingDialog;
import com.cyvara.flashalertsettings.dialog.SmsSettingDialog;
import com.cyvara.flashalertsettings.utils.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Uses the same file the app reads, so values saved here before start() are the ones the
     * screen shows.
     */
    private final SharePreferenceUtils settings =
            SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
    private final AppPreferences appPreferences =
            AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    private MainActivity activity;

    private MainActivity start() throws Exception {
        return activity = (MainActivity) AppHost.start().get();
    }

    /** A finger's tap: the view takes it only while it is clickable and enabled. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // A view posts its click on ACTION_UP, so the main looper has to run before the click's
        // effect can be checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        tap(activity.findViewById(id));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((SwitchCompat) activity.findViewById(id)).isChecked();
    }

    @Test
    public void startShowsTheSavedState() throws Exception {
        settings.setBattery(35);
        // Times are stored as hour * 100 + minute, so 705 must read "07:05", with the leading
        // zero, and 2230 must read "22:30".
        settings.setDNDStartTime(705);
        settings.setDNDStopTime(2230);
        settings.setCall(false);
        settings.setVibrateMode(false);
        settings.setDNDOnOff(true);
        start();
        assertEquals("35 %", text(R.id.tvBatteryPercent));
        assertEquals("07:05", text(R.id.tvDNDStartTime));
        assertEquals("22:30", text(R.id.tvDNDEndTime));
        assertTrue(checked(R.id.ivFlashOnOff) && checked(R.id.ivSMSOnOff) && checked(R.id.ivDNDTitle));
        assertFalse(checked(R.id.ivCallOnOff) || checked(R.id.ivVibrateMode));
        // With call off, its row takes no taps; with DND on, its start row does.
        assertFalse(activity.findViewById(R.id.rlCallOnOff).isClickable());
        assertTrue(activity.findViewById(R.id.rlDNDStart).isClickable());
    }

    @Test
    public void masterSwitchGreysAndRestoresTheRows() throws Exception {
        start();
        tap(R.id.ivFlashOnOff);
        assertFalse(settings.isFlashOnOff());
        // Greyed rows use this color, so the text color shows that the master switch reached each
        // row.
        int grey = activity.getColor(R.color.lollipop_light_text_disable);
        assertEquals(grey, ((TextView) activity.findViewById(R.id.tvNormalMode)).getCurrentTextColor());
        assertEquals(grey, ((TextView) activity.findViewById(R.id.tvCallOnOff)).getCurrentTextColor());
        // With flash off, these taps must neither flip the normal switch nor open the battery
        // dialog.
        tap(R.id.rlNormalMode);
        tap(R.id.rlBattery);
        assertTrue(checked(R.id.ivNormalMode));
        assertSame(null, ShadowDialog.getLatestDialog());

        tap(R.id.ivFlashOnOff);
        assertTrue(settings.isFlashOnOff());
        // Turning flash back on restores each row according to its own switch. Call is on by
        // default, so its row is clickable; DND is off, so its row stays unclickable.
        assertTrue(activity.findViewById(R.id.rlCallOnOff).isClickable());
        assertFalse(activity.findViewById(R.id.rlDNDStart).isClickable());
        tap(R.id.rlNormalMode);
        assertFalse(settings.isNormalMode());
    }

    @Test
    public void modeRowFlipsAndSavesItsSwitch() throws Exception {
        start();
        tap(R.id.rlVibrateMode);
        assertFalse(checked(R.id.ivVibrateMode));
        assertFalse(settings.isVibrateMode());
    }

    @Test
    public void doNotDisturbTimesArePickedSavedAndShown() throws Exception {
        start();
        tap(R.id.ivDNDTitle);
        assertTrue(settings.isDNDOnOff());
        tap(R.id.rlDNDStart);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Saved as 21 * 100 + 45 = 2145.
        picker.updateTime(21, 45);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(2145, settings.getDNDStartTime());
        assertEquals("21:45", text(R.id.tvDNDStartTime));
        tap(R.id.rlDNDEnd);
        picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Saved as 605 and shown as "06:05".
        picker.updateTime(6, 5);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(605, settings.getDNDStopTime());
        assertEquals("06:05", text(R.id.tvDNDEndTime));
    }

    @Test
    public void shareIconOffersTheStoreLink() throws Exception {
        start();
        tap(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, which carries the text and the subject.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.cyvara.flashalertsettings&hl=en"));
        assertEquals("Check Out-Flash Alert Settings", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** Starts the app twice from a fresh count and returns what the second start shows. */
    private AlertDialog secondStart() throws Exception {
        // Resets both stored values, so each round starts from a fresh count with rating allowed.
        appPreferences.setAppRate(true);
        appPreferences.resetLaunchCount();
        // Clears earlier alerts, so the check below sees only alerts from these launches.
        ShadowAlertDialog.reset();
        for (int i = 0; i < 2; i++) {
            // The first launch must show no alert; the rating dialog is expected only after the
            // second launch.
            assertSame(null, ShadowAlertDialog.getLatestAlertDialog());
            activity = (MainActivity) AppHost.launch().get();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void ratingDialogOnTheSecondStart() throws Exception {
        // Gives the phone its flash once; the launches in secondStart then find a device with a
        // flash.
        start();
        tap(secondStart().getButton(DialogInterface.BUTTON_NEGATIVE));
        // The negative button sets the count back to 0 and leaves rating allowed, so the request
        // can come again.
        assertEquals(0, appPreferences.getLaunchCount());
        assertTrue(appPreferences.getAppRate());

        tap(secondStart().getButton(DialogInterface.BUTTON_NEUTRAL));
        // The neutral button stops further rating requests.
        assertFalse(appPreferences.getAppRate());

        tap(secondStart().getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(appPreferences.getAppRate());
        // The positive button also stops rating requests, and it opens the store page.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("play.google.com", store.getData().getHost());
    }

    @Test
    public void noFlashShowsTheErrorAndOkCloses() throws Exception {
        // Launches without start(), so no camera flash was set up and the app shows its error
        // alert.
        activity = (MainActivity) AppHost.launch().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sorry, your device doesn't support flash light!", shadowOf(alert).getMessage());
        tap(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        // OK on the error alert closes the activity.
        assertTrue(activity.isFinishing());
    }

    /**
     * Opens the row's dialog (a second tap opens none), checks that its first SeekBar shows the
     * saved value, sets the SeekBars in order, checks the first one's label, then
     * taps OK.
     */
    private void setAndConfirm(Class<? extends Dialog> type, int row, int saved, String label,
                               int... values) {
        tap(row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(type.isInstance(dialog));
        tap(row);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        LinearLayout rows = dialog.findViewById(R.id.llRows);
        assertEquals(saved, ((SeekBar) rows.getChildAt(1)).getProgress());
        // Each value has a label and then a SeekBar, so the first SeekBar is child 1 and value i
        // goes to child 2 * i + 1.
        for (int i = 0; i < values.length; i++) {
            ((SeekBar) rows.getChildAt(2 * i + 1)).setProgress(values[i]);
        }
        // The label in child 0 follows the first bar through that bar's change listener.
        assertEquals(label, ((TextView) rows.getChildAt(0)).getText().toString());
        tap(dialog.findViewById(R.id.btnOk));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void callDialogSavesTheLengths() throws Exception {
        settings.setCallOnLength(700);
        start();
        // The on length starts at the saved 700; the test sets on to 800 and off to 250, both
        // within 50 to 2000.
        setAndConfirm(CallSettingDialog.class, R.id.rlCallOnOff, 700, "Flash on: 800 ms", 800, 250);
        assertEquals(800, settings.getCallOnLength());
        assertEquals(250, settings.getCallOffLength());
    }

    @Test
    public void smsDialogSavesTheLengthsAndBlinks() throws Exception {
        settings.setSMSOnLength(700);
        start();
        // The third value is the blink count, which the dialog allows from 1 to 10.
        setAndConfirm(SmsSettingDialog.class, R.id.rlSMSOnOff, 700, "Flash on: 400 ms", 400, 600, 5);
        assertEquals(400, settings.getSMSOnLength());
        assertEquals(600, settings.getSMSOffLength());
        assertEquals(5, settings.getTimes());
    }

    @Test
    public void batteryDialogSavesAndShowsTheLevel() throws Exception {
        settings.setBattery(30);
        start();
        setAndConfirm(BatterySettingDialog.class, R.id.rlBattery, 30, "Lowest level: 45 %", 45);
        assertEquals(45, settings.getBattery());
        // Besides saving the level, OK updates the battery text on the main screen.
        assertEquals("45 %", text(R.id.tvBatteryPercent));
    }
}
