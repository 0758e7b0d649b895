package com.cyvara.flashalertsettings;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.cyvara.flashalertsettings.utils.SharePreferenceUtils;

import java.util.Calendar;

/**
 * Blinks the camera flash for each notification of an app chosen in ManageAppActivity, as the SMS
 * settings say, while the settings of the main screen allow it.
 */
public class NotificationService extends NotificationListenerService {

    /** True while the system has this listener connected; MainActivity shows it on resume. */
    public static boolean isActive;

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onListenerConnected() {
        isActive = true;
    }

    @Override
    public void onListenerDisconnected() {
        isActive = false;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        SharePreferenceUtils sharePreferenceUtils = SharePreferenceUtils.getInstance(this);
        if (!sharePreferenceUtils.getApps().contains(sbn.getPackageName())
                || !isAllowed(sharePreferenceUtils)) return;
        CameraManager cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            for (String cameraId : cameraManager.getCameraIdList()) {
                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(cameraId)
                        .get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    blink(cameraManager, cameraId, sharePreferenceUtils);
                    return;
                }
            }
        } catch (CameraAccessException e) {
            // The camera is in use or gone: this notification does not flash.
        }
    }

    /** Flash alerts on, the switch of the ringer mode on, battery high enough, outside DND. */
    private boolean isAllowed(SharePreferenceUtils sharePreferenceUtils) {
        if (!sharePreferenceUtils.isFlashOnOff()) return false;
        int mode = ((AudioManager) getSystemService(AUDIO_SERVICE)).getRingerMode();
        if (mode == AudioManager.RINGER_MODE_NORMAL ? !sharePreferenceUtils.isNormalMode()
                : mode == AudioManager.RINGER_MODE_VIBRATE ? !sharePreferenceUtils.isVibrateMode()
                : !sharePreferenceUtils.isSilentMode()) return false;
        int battery = ((BatteryManager) getSystemService(BATTERY_SERVICE))
                .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        if (battery < sharePreferenceUtils.getBattery()) return false;
        if (!sharePreferenceUtils.isDNDOnOff()) return true;
        Calendar now = Calendar.getInstance();
        int time = now.get(Calendar.HOUR_OF_DAY) * 100 + now.get(Calendar.MINUTE);
        int start = sharePreferenceUtils.getDNDStartTime();
        int stop = sharePreferenceUtils.getDNDStopTime();
        // A window whose start comes after its stop runs past midnight.
        if (start <= stop) return time < start || time >= stop;
        return time < start && time >= stop;
    }

    /** Schedules the torch on and off getTimes() times, so the main thread is never blocked. */
    private void blink(CameraManager cameraManager, String cameraId,
                       SharePreferenceUtils sharePreferenceUtils) {
        int on = sharePreferenceUtils.getSMSOnLength();
        int period = on + sharePreferenceUtils.getSMSOffLength();
        int times = sharePreferenceUtils.getTimes();
        for (int i = 0; i < times; i++) {
            handler.postDelayed(torch(cameraManager, cameraId, true), i * period);
            handler.postDelayed(torch(cameraManager, cameraId, false), i * period + on);
        }
    }

    private Runnable torch(final CameraManager cameraManager, final String cameraId,
                           final boolean on) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    cameraManager.setTorchMode(cameraId, on);
                } catch (CameraAccessException e) {
                    // The camera is in use: this blink is lost.
                }
            }
        };
    }
}
