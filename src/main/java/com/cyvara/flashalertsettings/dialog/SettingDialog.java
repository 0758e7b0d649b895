package com.cyvara.flashalertsettings.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvara.flashalertsettings.R;
import com.cyvara.flashalertsettings.activities.MainActivity;
import com.cyvara.flashalertsettings.utils.SharePreferenceUtils;

/**
 * What the setting dialogs share: a title, a row for each value (a label that shows it and a
 * SeekBar that sets it) and OK, which saves the values and closes the dialog.
 */
abstract class SettingDialog extends Dialog {

    protected final MainActivity mainActivity;

    SettingDialog(final MainActivity mainActivity, int themeResId, String title) {
        super(mainActivity, themeResId);
        this.mainActivity = mainActivity;
        setContentView(R.layout.dialog_setting);
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(mainActivity.getSharePreferenceUtils());
                dismiss();
            }
        });
    }

    /** Saves the values that the rows hold. */
    protected abstract void save(SharePreferenceUtils sharePreferenceUtils);

    /** Adds a row from min to max that starts at value; its label is format with the value. */
    protected SeekBar addRow(final String format, int min, int max, int value) {
        final TextView label = new TextView(getContext());
        SeekBar seekBar = new SeekBar(getContext());
        seekBar.setMin(min);
        seekBar.setMax(max);
        seekBar.setProgress(value);
        label.setText(String.format(format, seekBar.getProgress()));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                label.setText(String.format(format, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        LinearLayout rows = findViewById(R.id.llRows);
        rows.addView(label);
        rows.addView(seekBar);
        return seekBar;
    }
}
