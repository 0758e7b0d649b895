/*
 * Dialog with three rows that start at the saved SMS values: the on and off lengths, each from 50
 * to 2000 ms, and a blink count from 1 to 10. OK saves all three.
 */
package com.cyvara.flashalertsettings.dialog;

import android.widget.SeekBar;

import com.cyvara.flashalertsettings.activities.MainActivity;
import com.cyvara.flashalertsettings.utils.SharePreferenceUtils;

/** How long the flash stays on and off for an SMS, and how many times it blinks. */
public class SmsSettingDialog extends SettingDialog {

    private final SeekBar sbOn;
    private final SeekBar sbOff;
    private final SeekBar sbTimes;

    public SmsSettingDialog(MainActivity mainActivity, int themeResId) {
        super(mainActivity, themeResId, "SMS flash");
        SharePreferenceUtils sharePreferenceUtils = mainActivity.getSharePreferenceUtils();
        sbOn = addRow("Flash on: %d ms", 50, 2000, sharePreferenceUtils.getSMSOnLength());
        sbOff = addRow("Flash off: %d ms", 50, 2000, sharePreferenceUtils.getSMSOffLength());
        sbTimes = addRow("Blinks: %d", 1, 10, sharePreferenceUtils.getTimes());
    }

    @Override
    protected void save(SharePreferenceUtils sharePreferenceUtils) {
        // NotificationService blinks with these values. With on at 400, off at 600 and 5 blinks,
        // the torch comes on at 0, 1000, 2000, 3000 and 4000 ms and goes off 400 ms after each.
        sharePreferenceUtils.setSMSOnLength(sbOn.getProgress());
        sharePreferenceUtils.setSMSOffLength(sbOff.getProgress());
        sharePreferenceUtils.setTimes(sbTimes.getProgress());
    }
}
