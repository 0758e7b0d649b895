/*
 * Dialog with two rows, each from 50 to 2000 ms, that start at the saved on and off lengths for
 * calls. OK saves both values.
 */
package com.cyvara.flashalertsettings.dialog;

import android.widget.SeekBar;

import com.cyvara.flashalertsettings.activities.MainActivity;
import com.cyvara.flashalertsettings.utils.SharePreferenceUtils;

/** How long the flash stays on and off for an incoming call. */
public class CallSettingDialog extends SettingDialog {

    private final SeekBar sbOn;
    private final SeekBar sbOff;

    public CallSettingDialog(MainActivity mainActivity, int themeResId) {
        super(mainActivity, themeResId, "Call flash");
        SharePreferenceUtils sharePreferenceUtils = mainActivity.getSharePreferenceUtils();
        sbOn = addRow("Flash on: %d ms", 50, 2000, sharePreferenceUtils.getCallOnLength());
        sbOff = addRow("Flash off: %d ms", 50, 2000, sharePreferenceUtils.getCallOffLength());
    }

    @Override
    protected void save(SharePreferenceUtils sharePreferenceUtils) {
        // The values are read from the bars only when OK is tapped; moving a bar by itself changes
        // just its label.
        sharePreferenceUtils.setCallOnLength(sbOn.getProgress());
        sharePreferenceUtils.setCallOffLength(sbOff.getProgress());
    }
}
