/*
 * Dialog with one row that edits the saved lowest battery level. On OK it saves the level and
 * shows it on the main screen.
 */
package com.cyvara.flashalertsettings.dialog;

import android.widget.SeekBar;

import com.cyvara.flashalertsettings.activities.MainActivity;
import com.cyvara.flashalertsettings.utils.SharePreferenceUtils;

/** The lowest battery level, in percent, at which alerts still flash. */
public class BatterySettingDialog extends SettingDialog {

    private final SeekBar sbBattery;

    public BatterySettingDialog(MainActivity mainActivity, int themeResId) {
        super(mainActivity, themeResId, "Battery");
        // The range is 0 to 100, and "%%" puts a plain percent sign in the label, so a value of 45
        // reads "Lowest level: 45 %".
        sbBattery = addRow("Lowest level: %d %%", 0, 100,
                mainActivity.getSharePreferenceUtils().getBattery());
    }

    @Override
    protected void save(SharePreferenceUtils sharePreferenceUtils) {
        sharePreferenceUtils.setBattery(sbBattery.getProgress());
        mainActivity.updateBattery(sbBattery.getProgress() + " %");
    }
}
