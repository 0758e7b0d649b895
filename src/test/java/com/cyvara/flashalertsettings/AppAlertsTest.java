/*
 * Robolectric tests of the app-alert path: choosing apps in ManageAppActivity, the main screen's
 * switch following the listener state, and NotificationService blinking the torch. setUp starts
 * the app through AppHost with a camera "0" that has a flash, turns its torch off and sets the
 * battery to 50 %. The blink tests post notifications straight to a service that Robolectric
 * builds, then step the main looper's clock and read the torch.
 */
package com.cyvara.flashalertsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;

import com.cyvara.flashalertsettings.activities.ManageAppActivity;
import com.cyvara.flashalertsettings.utils.SharePreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppAlertsTest {

    private static final String MAIL = "com.example.mail";

    /**
     * Uses the same application as the app, so it reads and writes the same settings file.
     */
    private final SharePreferenceUtils settings =
            SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
    private ActivityController<? extends Activity> main;

    @Before
    public void setUp() throws Exception {
        main = AppHost.start();
        // With the torch off at the start, a later torch() reading of true can come only from a
        // blink.
        main.get().getSystemService(CameraManager.class).setTorchMode("0", false);
        shadowOf(main.get().getSystemService(BatteryManager.class))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 50);
    }

    /**
     * Taps the main screen's app row, checks that this requested ManageAppActivity, and builds
     * that activity from the same intent.
     */
    private ManageAppActivity openManageApps() {
        MainActivityTest.tap(main.get().findViewById(R.id.rlAppSetting));
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ManageAppActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ManageAppActivity.class, intent).setup().get();
    }

    @Test
    public void manageAppsListsAndSavesTheChosenApps() {
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = MAIL;
        mail.nonLocalizedLabel = "Mail";
        // Registers a launchable app labelled "Mail" so that it appears in the list.
        shadowOf(main.get().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), mail);
        ManageAppActivity manage = openManageApps();
        ListView list = manage.findViewById(R.id.lvApps);
        // Other launchable apps may come first, so the loop below finds the row by its label.
        int position = 0;
        while (!"Mail".equals(list.getItemAtPosition(position).toString())) position++;
        // The tap flips the row's check, and the listener then saves a set that holds only MAIL.
        list.performItemClick(null, position, position);
        assertEquals(Collections.singleton(MAIL), settings.getApps());

        // A new activity reads the saved set, so the same row starts checked; tapping it again
        // empties the set.
        list = openManageApps().findViewById(R.id.lvApps);
        assertTrue(list.isItemChecked(position));
        list.performItemClick(null, position, position);
        assertTrue(settings.getApps().isEmpty());

        MainActivityTest.tap(manage.findViewById(R.id.btnNotificationAccess));
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                shadowOf(manage).getNextStartedActivity().getAction());
    }

    @Test
    public void appSwitchFollowsTheListenerOnResume() {
        // isActive is static, so calling the callbacks on this instance changes what MainActivity
        // reads.
        NotificationService service = Robolectric.setupService(NotificationService.class);
        SwitchCompat appSwitch = main.get().findViewById(R.id.ivAppSetting);
        service.onListenerConnected();
        // The switch is refreshed on resume, so a pause and a resume make the activity read the
        // new state.
        main.pause().resume();
        assertTrue(appSwitch.isChecked());
        service.onListenerDisconnected();
        main.pause().resume();
        assertFalse(appSwitch.isChecked());
    }

    private boolean torch() {
        return shadowOf(main.get().getSystemService(CameraManager.class)).getTorchMode("0");
    }

    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void post(String packageName) {
        Robolectric.setupService(NotificationService.class).onNotificationPosted(
                new StatusBarNotification(packageName, packageName, 1, null, Process.myUid(), 0, 0,
                        new Notification(), Process.myUserHandle(), 0));
    }

    /** Posts a notification of the app and tells whether the torch came on for it. */
    private boolean blinks(String packageName) {
        post(packageName);
        // Runs the callbacks due at time zero; these include the first torch-on if the
        // notification passed the checks.
        idleFor(0);
        boolean on = torch();
        // Runs out the remaining blinks, so the torch is off and the queue is empty before the
        // next call.
        idleFor(60000);
        return on;
    }

    @Test
    public void chosenAppsNotificationBlinksTheTorch() {
        settings.setApps(Collections.singleton(MAIL));
        settings.setSMSOnLength(100);
        settings.setSMSOffLength(200);
        settings.setTimes(2);
        // This package is not a chosen app, so nothing is scheduled and the torch stays off.
        assertFalse(blinks("com.example.other"));
        post(MAIL);
        // With 100 ms on and 200 ms off the period is 300, so the two blinks turn the torch on at
        // 0 and 300 and off at 100 and 400. The steps add up to 0, 100, 300 and 400, and then a
        // time long after.
        boolean[] expected = {true, false, true, false, false};
        long[] steps = {0, 100, 200, 100, 60000};
        for (int i = 0; i < steps.length; i++) {
            idleFor(steps[i]);
            assertEquals("step " + i, expected[i], torch());
        }
    }

    @Test
    public void settingsThatForbidItStopTheBlink() {
        settings.setApps(Collections.singleton(MAIL));
        assertTrue(blinks(MAIL));

        settings.setFlashOnOff(false);
        assertFalse(blinks(MAIL));
        settings.setFlashOnOff(true);

        main.get().getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // In vibrate mode the vibrate switch decides, so with that switch off the notification
        // does not flash.
        settings.setVibrateMode(false);
        assertFalse(blinks(MAIL));
        settings.setVibrateMode(true);
        assertTrue(blinks(MAIL));

        shadowOf(main.get().getSystemService(BatteryManager.class))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 19);
        // A battery at 19 is below the default lowest level of 20; at 20 the notification flashes
        // again.
        assertFalse(blinks(MAIL));
        shadowOf(main.get().getSystemService(BatteryManager.class))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 20);

        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        settings.setDNDOnOff(true);
        settings.setDNDStartTime(hour * 100 + minute);
        // The window runs from now until two hours later, so the current time is inside it. The
        // modulo keeps the hour within a day, and the past-midnight case in isAllowed still covers
        // a wrapped window.
        settings.setDNDStopTime((hour + 2) % 24 * 100 + minute);
        assertFalse(blinks(MAIL));
        // Moving the start one hour ahead puts now outside the window. For example, at 10:30 the
        // window becomes 11:30 to 12:30, so the notification flashes.
        settings.setDNDStartTime((hour + 1) % 24 * 100 + minute);
        assertTrue(blinks(MAIL));
    }
}
