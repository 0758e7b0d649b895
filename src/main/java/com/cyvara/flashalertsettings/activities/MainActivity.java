/*
 * Drives the main flash-alert settings screen: it binds switches, rows and labels to values stored
 * through SharePreferenceUtils, and writes each switch change straight back to preferences.
 * initView reads the stored values, attaches listeners, then applies them to the switches, and
 * flash() recomputes which rows are clickable and how labels are coloured from the master switch.
 * Row clicks open the call, SMS and battery setting dialogs, the two do-not-disturb time pickers,
 * or the app-selection screen. onCreate also counts launches to decide whether to show a rating
 * prompt, and warns when the device reports no camera flash.
 */
package com.cyvara.flashalertsettings.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cyvara.flashalertsettings.AppPreferences;
import com.cyvara.flashalertsettings.NotificationService;
import com.cyvara.flashalertsettings.R;
import com.cyvara.flashalertsettings.dialog.BatterySettingDialog;
import com.cyvara.flashalertsettings.dialog.CallSettingDialog;
import com.cyvara.flashalertsettings.dialog.SmsSettingDialog;
import com.cyvara.flashalertsettings.utils.AdmobUtils;
import com.cyvara.flashalertsettings.utils.SharePreferenceUtils;

/**
 * Single activity holding every settings widget as a field, so both shared listeners and flash()
 * can reach any of them.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The call, SMS or battery dialog opened last; it is kept so a second tap cannot stack another
     * one on top while it is still showing.
     */
    private Dialog dialog;

    private LinearLayout linearDNDSetting;

    private RelativeLayout relativeCallOnOff;
    private RelativeLayout relativeSmsOnOff;
    private RelativeLayout relativeNormal;
    private RelativeLayout relativeVibrate;
    private RelativeLayout relativeSilent;
    private RelativeLayout relativeAppSetting;
    private RelativeLayout relativeBattery;
    private RelativeLayout relativeDNDStart;
    private RelativeLayout relativeDNDEnd;

    private SwitchCompat ivFlashOnOff;
    private SwitchCompat ivDNDTitle;
    private SwitchCompat ivCallOnOff;
    private SwitchCompat ivSMSOnOff;
    private SwitchCompat ivNormalMode;
    private SwitchCompat ivVibrateMode;
    private SwitchCompat ivSilentMode;
    private SwitchCompat ivAppSetting;

    private TextView tvCallOnOff;
    private TextView tvCallOnOff_2nd;
    private TextView tvSmsOnOff;
    private TextView tvSmsOnOff_2nd;
    private TextView tvNormalMode;
    private TextView tvVibrateMode;
    private TextView tvSilentMode;
    private TextView tvAppSetting;
    private TextView tvBattery;
    private TextView tvBatteryPercent;
    private TextView tvDNDStart;
    private TextView tvDNDStartTime;
    private TextView tvDNDEnd;
    private TextView tvDNDEndTime;

    private SharePreferenceUtils sharePreferenceUtils;

    /**
     * Explicit reference to the activity, used as the Context inside the anonymous listeners
     * below, where a bare this would mean the listener object.
     */
    private MainActivity mainActivity = this;

    ImageView share;

    /**
     * Builds the same plain-text share chooser as the share icon's click listener, with the store
     * link as the body and a fixed subject line.
     */
    public void share1(View v)
    {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.cyvara.flashalertsettings&hl=en");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Check Out-Flash Alert Settings");
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share"));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences helper is fetched before setContentView and initView because initView reads
        // every stored setting through it.
        sharePreferenceUtils = SharePreferenceUtils.getInstance(this);
        setContentView(R.layout.activity_setting);

        // The launch count is incremented before the rating check, so on the second launch the
        // check sees exactly 2.
        AppPreferences.getInstance(getApplicationContext()).incrementLaunchCount();
        showRateAppDialogIfNeeded();

        AdmobUtils.loadAdsBanner(this);
        // When no flash is present the error dialog only finishes the activity once OK is pressed;
        // setup below still runs, so the screen is built behind the dialog.
        hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        if (!hasFlash) {
            AlertDialog alert = new AlertDialog.Builder(mainActivity)
                    .create();
            alert.setTitle("Error");
            alert.setMessage("Sorry, your device doesn't support flash light!");
            alert.setButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // closing the application
                    finish();
                }
            });
            // Touching outside must not dismiss the error, so the only way out is the OK button,
            // which closes the activity.
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }

        // The share icon opens a system chooser for sending the store link as text.
        share = findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.cyvara.flashalertsettings&hl=en");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Check Out-Flash Alert Settings");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share"));
            }

        });
        // Runs last so the views it looks up already belong to the inflated layout.
        initView();
    }

    /**
     * Replaces the battery label text exactly as given; the caller supplies any suffix, while
     * initView formats the stored value as "<value> %".
     */
    public void updateBattery(String percent) {
        tvBatteryPercent.setText(percent);

    }

    /**
     * Falls back to looking up the singleton when the field has not been set yet, which is the
     * case before onCreate has run.
     */
    public SharePreferenceUtils getSharePreferenceUtils() {
        return sharePreferenceUtils != null ? sharePreferenceUtils : SharePreferenceUtils
                .getInstance(this);
    }


    /**
     * Order matters: views are looked up, click and checked-change listeners are attached, then
     * stored values are pushed into the switches, and flash() is applied last. A setChecked call
     * only fires the listener when it actually changes the switch state, so that pass may leave
     * some rows' clickability and colours stale; flash() then recomputes them all from the stored
     * values.
     */
    public void initView() {
        relativeCallOnOff = findViewById(R.id.rlCallOnOff);
        relativeSmsOnOff = findViewById(R.id.rlSMSOnOff);
        relativeNormal = findViewById(R.id.rlNormalMode);
        relativeVibrate = findViewById(R.id.rlVibrateMode);
        relativeSilent = findViewById(R.id.rlSilentMode);
        relativeAppSetting = findViewById(R.id.rlAppSetting);
        relativeBattery = findViewById(R.id.rlBattery);
        relativeDNDStart = findViewById(R.id.rlDNDStart);
        relativeDNDEnd = findViewById(R.id.rlDNDEnd);

        linearDNDSetting = findViewById(R.id.llDNDSetting);

        tvCallOnOff = findViewById(R.id.tvCallOnOff);
        tvCallOnOff_2nd = findViewById(R.id.tvCallOnOff_2nd);
        tvSmsOnOff = findViewById(R.id.tvSMSOnOff);
        tvSmsOnOff_2nd = findViewById(R.id.tvSMSOnOff_2nd);
        tvNormalMode = findViewById(R.id.tvNormalMode);
        tvVibrateMode = findViewById(R.id.tvVibrateMode);
        tvSilentMode = findViewById(R.id.tvSilentMode);
        tvAppSetting = findViewById(R.id.tvAppSetting);
        tvBattery = findViewById(R.id.tvBattery);
        tvBatteryPercent = findViewById(R.id.tvBatteryPercent);
        tvDNDStart = findViewById(R.id.tvDNDStart);
        tvDNDEnd = findViewById(R.id.tvDNDEnd);
        tvDNDStartTime = findViewById(R.id.tvDNDStartTime);
        tvDNDEndTime = findViewById(R.id.tvDNDEndTime);

        ivFlashOnOff = findViewById(R.id.ivFlashOnOff);
        ivCallOnOff = findViewById(R.id.ivCallOnOff);
        ivSMSOnOff = findViewById(R.id.ivSMSOnOff);
        ivNormalMode = findViewById(R.id.ivNormalMode);
        ivVibrateMode = findViewById(R.id.ivVibrateMode);
        ivSilentMode = findViewById(R.id.ivSilentMode);
        ivAppSetting = findViewById(R.id.ivAppSetting);
        ivDNDTitle = findViewById(R.id.ivDNDTitle);

        // All rows share one click listener that dispatches on view id; the app-setting switch is
        // routed there too so tapping it opens the app list instead of toggling.
        relativeCallOnOff.setOnClickListener(onClickListener);
        relativeSmsOnOff.setOnClickListener(onClickListener);
        relativeNormal.setOnClickListener(onClickListener);
        relativeVibrate.setOnClickListener(onClickListener);
        relativeSilent.setOnClickListener(onClickListener);
        relativeAppSetting.setOnClickListener(onClickListener);
        relativeBattery.setOnClickListener(onClickListener);
        relativeDNDStart.setOnClickListener(onClickListener);
        relativeDNDEnd.setOnClickListener(onClickListener);
        ivAppSetting.setOnClickListener(onClickListener);

        sharePreferenceUtils.getCallOnLength();
        sharePreferenceUtils.getCallOffLength();
        sharePreferenceUtils.getSMSOnLength();
        sharePreferenceUtils.getSMSOffLength();
        sharePreferenceUtils.getTimes();
        // Battery label shows the stored value followed by " %", for example 20 becomes "20 %".
        tvBatteryPercent.setText(sharePreferenceUtils.getBattery() + " %");
        // Do-not-disturb times are stored as a single int, hours times 100 plus minutes; 2230
        // splits into 22 and 30 and is shown as "22:30", while 930 is shown as "09:30" because of
        // the two-digit padding.
        int time = sharePreferenceUtils.getDNDStartTime();
        int hours = time / 100;
        int minutes = time % 100;
        tvDNDStartTime.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes));
        time = sharePreferenceUtils.getDNDStopTime();
        hours = time / 100;
        minutes = time % 100;
        tvDNDEndTime.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes));

        // Listeners are attached before the stored states are applied below, so any switch whose
        // state changes on load runs the same handler as a user toggle and re-saves that stored
        // value.
        ivFlashOnOff.setOnCheckedChangeListener(onCheckedChangeListener);
        ivCallOnOff.setOnCheckedChangeListener(onCheckedChangeListener);
        ivSMSOnOff.setOnCheckedChangeListener(onCheckedChangeListener);
        ivNormalMode.setOnCheckedChangeListener(onCheckedChangeListener);
        ivVibrateMode.setOnCheckedChangeListener(onCheckedChangeListener);
        ivSilentMode.setOnCheckedChangeListener(onCheckedChangeListener);
        ivDNDTitle.setOnCheckedChangeListener(onCheckedChangeListener);

        // Switches start unchecked, so only settings stored as true trigger the listener here;
        // settings stored as false change nothing until flash() runs.
        ivFlashOnOff.setChecked(sharePreferenceUtils.isFlashOnOff());
        ivCallOnOff.setChecked(sharePreferenceUtils.isCall());
        ivSMSOnOff.setChecked(sharePreferenceUtils.isSMS());
        ivNormalMode.setChecked(sharePreferenceUtils.isNormalMode());
        ivVibrateMode.setChecked(sharePreferenceUtils.isVibrateMode());
        ivSilentMode.setChecked(sharePreferenceUtils.isSilentMode());
        ivDNDTitle.setChecked(sharePreferenceUtils.isDNDOnOff());

        // Applies the master flash switch to every dependent control; it has to come after the
        // switches are loaded because it reads the call, SMS and do-not-disturb preferences again.
        flash(sharePreferenceUtils.isFlashOnOff());

        ((ImageView)findViewById(R.id.imageSms))
                .setColorFilter(ContextCompat.getColor(this, R.color.lollipop_light_icon_2),
                        PorterDuff.Mode.MULTIPLY);
        ((ImageView)findViewById(R.id.imageAppSetting))
                .setColorFilter(ContextCompat.getColor(this, R.color.lollipop_light_icon_2),
                        PorterDuff.Mode.MULTIPLY);
        ((ImageView)findViewById(R.id.imageDNDStart))
                .setColorFilter(ContextCompat.getColor(this, R.color.lollipop_light_icon_2),
                        PorterDuff.Mode.MULTIPLY);
        ((ImageView)findViewById(R.id.imageDNDEnd))
                .setColorFilter(ContextCompat.getColor(this, R.color.lollipop_light_icon_2),
                        PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Dispatches every row tap by view id; rows made unclickable by flash() or by their own switch
     * never reach it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rlCallOnOff:
                    // Only one of the call, SMS and battery dialogs may be open at a time; a tap
                    // while one is showing is ignored.
                    if (dialog != null && dialog.isShowing()) return;
                    dialog = new CallSettingDialog(mainActivity, android.R.style.Theme_Holo_Dialog_NoActionBar);
                    dialog.show();
                    break;
                case R.id.rlSMSOnOff:
                    if (dialog != null && dialog.isShowing()) return;
                    dialog = new SmsSettingDialog(mainActivity, android.R.style.Theme_Holo_Dialog_NoActionBar);
                    dialog.show();
                    break;
                case R.id.rlBattery:
                    if (dialog != null && dialog.isShowing()) return;
                    dialog = new BatterySettingDialog(mainActivity, android.R.style.Theme_Holo_Dialog_NoActionBar);
                    dialog.show();
                    break;
                // Opens a 24-hour picker seeded from the stored start time, for example a stored
                // 700 opens at 07:00.
                case R.id.rlDNDStart:
                    int time = sharePreferenceUtils.getDNDStartTime();
                    int hours = time / 100;
                    int minutes = time % 100;
                    TimePickerDialog timePickerDialog = new TimePickerDialog(mainActivity,
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    // Saves the picked time in the same encoding as it is read, so
                                    // 23:05 is stored as 2305, and the label is refreshed at once
                                    // without reloading preferences.
                                    sharePreferenceUtils.setDNDStartTime(hourOfDay * 100 + minute);
                                    tvDNDStartTime.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
                                }
                            }, hours, minutes, true);
                    timePickerDialog.setTitle(getString(R.string.start_time));
                    timePickerDialog.show();
                    break;
                case R.id.rlDNDEnd:
                    // Reuses the local variables declared in the start-time case, since both cases
                    // share one switch scope.
                    time = sharePreferenceUtils.getDNDStopTime();
                    hours = time / 100;
                    minutes = time % 100;
                    timePickerDialog = new TimePickerDialog(mainActivity,
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    // Stop time uses the same hours times 100 plus minutes
                                    // encoding as the start time.
                                    sharePreferenceUtils.setDNDStopTime(hourOfDay * 100 + minute);
                                    tvDNDEndTime.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
                                }
                            }, hours, minutes, true);
                    timePickerDialog.setTitle(getString(R.string.end_time));
                    timePickerDialog.show();
                    break;
                // Tapping a mode row flips its switch, and the checked-change listener then saves
                // the new value, so the row and the switch stay in step.
                case R.id.rlNormalMode:
                    if (ivNormalMode.isChecked()) ivNormalMode.setChecked(false);
                    else ivNormalMode.setChecked(true);
                    break;
                case R.id.rlVibrateMode:
                    if (ivVibrateMode.isChecked()) ivVibrateMode.setChecked(false);
                    else ivVibrateMode.setChecked(true);
                    break;
                case R.id.rlSilentMode:
                    if (ivSilentMode.isChecked()) ivSilentMode.setChecked(false);
                    else ivSilentMode.setChecked(true);
                    break;
                case R.id.rlAppSetting:
                case R.id.ivAppSetting:
                    // Loads a full-screen ad and then opens the screen for choosing which apps
                    // trigger alerts.
                    AdmobUtils.loadAdsFull(mainActivity);                    mainActivity.startActivity(new Intent(mainActivity,ManageAppActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Saves each switch change to preferences, and for the call, SMS and do-not-disturb switches
     * also enables or greys out the rows they control.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isOn) {
                    switch (buttonView.getId()) {
                        // The master switch stores its state and then enables or disables all
                        // dependent controls through flash().
                        case R.id.ivFlashOnOff:
                            if (isOn) {
                                sharePreferenceUtils.setFlashOnOff(true);
                                flash(true);
                            } else {
                                sharePreferenceUtils.setFlashOnOff(false);
                                flash(false);
                            }
                            break;
                        case R.id.ivCallOnOff:
                            if (isOn) {
                                sharePreferenceUtils.setCall(true);
                                // The call row becomes tappable only while call alerts are on, so
                                // its settings dialog cannot be opened while they are off.
                                relativeCallOnOff.setClickable(true);

                                tvCallOnOff.setTextColor(ContextCompat.getColor(MainActivity.this,
                                        R.color.lollipop_light_text_normal));
                                // When enabled, the secondary line uses the seek-bar title colour
                                // rather than the normal text colour; both lines turn the disabled
                                // colour when off.
                                tvCallOnOff_2nd.setTextColor(ContextCompat.getColor(MainActivity.this,
                                        R.color.lollipop_seekbar_text_title));
                            } else {
                                sharePreferenceUtils.setCall(false);
                                relativeCallOnOff.setClickable(false);

                                tvCallOnOff.setTextColor(ContextCompat.getColor(MainActivity.this,
                                        R.color.lollipop_light_text_disable));
                                tvCallOnOff_2nd.setTextColor(ContextCompat.getColor(MainActivity.this,
                                        R.color.lollipop_light_text_disable));
                            }
                            break;
                        case R.id.ivSMSOnOff:
                            if (isOn){
                                sharePreferenceUtils.setSMS(true);
                                // Mirrors the call case for the SMS row and its two labels.
                                relativeSmsOnOff.setClickable(true);

                                tvSmsOnOff.setTextColor(ContextCompat.getColor(MainActivity.this,
                                        R.color.lollipop_light_text_normal));
                                tvSmsOnOff_2nd.setTextColor(ContextCompat.getColor(MainActivity.this,
                                        R.color.lollipop_seekbar_text_title));
                            } else {
                                sharePreferenceUtils.setSMS(false);
                                relativeSmsOnOff.setClickable(false);

                                tvSmsOnOff.setTextColor(ContextCompat.getColor(MainActivity.this,
                                        R.color.lollipop_light_text_disable));
                                tvSmsOnOff_2nd.setTextColor(ContextCompat.getColor(MainActivity.this,
                                        R.color.lollipop_light_text_disable));
                            }

                            break;
                        case R.id.ivNormalMode:
                            // The three ringer-mode switches only persist their state; they change
                            // no other view.
                            if (isOn)sharePreferenceUtils.setNormalMode(true);
                            else sharePreferenceUtils.setNormalMode(false);
                            break;
                        case R.id.ivVibrateMode:
                            if (isOn)sharePreferenceUtils.setVibrateMode(true);
                            else sharePreferenceUtils.setVibrateMode(false);
                            break;
                        case R.id.ivSilentMode:
                            if (isOn)sharePreferenceUtils.setSilentMode(true);
                            else sharePreferenceUtils.setSilentMode(false);
                            break;
                        case R.id.ivDNDTitle:
                            // Enabling do-not-disturb makes both time rows tappable and restores
                            // their label colour; disabling greys them out and blocks the pickers.
                            if (isOn) {
                                sharePreferenceUtils.setDNDOnOff(true);
                                relativeDNDStart.setClickable(true);
                                relativeDNDEnd.setClickable(true);

                                tvDNDStart.setTextColor(ContextCompat.getColor(MainActivity.this,
                                        R.color.lollipop_light_text_normal));
                                tvDNDEnd.setTextColor(ContextCompat.getColor(MainActivity.this,
                                        R.color.lollipop_light_text_normal));
                            } else {
                                sharePreferenceUtils.setDNDOnOff(false);
                                relativeDNDStart.setClickable(false);
                                relativeDNDEnd.setClickable(false);

                                tvDNDStart.setTextColor(ContextCompat.getColor(MainActivity.this,
                                        R.color.lollipop_light_text_disable));
                                tvDNDEnd.setTextColor(ContextCompat.getColor(MainActivity.this,
                                        R.color.lollipop_light_text_disable));
                            }
                            break;
                        default:
                            break;
                    }
                }
            };

    /**
     * Set in onCreate from the package manager's camera-flash feature check.
     */
    public boolean hasFlash;
    /**
     * Applies the master flash setting: the switches are enabled or disabled to match, while the
     * master switch itself is left enabled so it can always be turned back on.
     */
    private void flash(boolean isOn){
        ivCallOnOff.setEnabled(isOn);
        ivSMSOnOff.setEnabled(isOn);
        ivNormalMode.setEnabled(isOn);
        ivVibrateMode.setEnabled(isOn);
        ivSilentMode.setEnabled(isOn);
        ivAppSetting.setEnabled(isOn);
        ivDNDTitle.setEnabled(isOn);

        // Every row first takes the master state, so with the master off no row opens anything.
        relativeCallOnOff.setClickable(isOn);
        relativeSmsOnOff.setClickable(isOn);
        relativeNormal.setClickable(isOn);
        relativeVibrate.setClickable(isOn);
        relativeSilent.setClickable(isOn);
        relativeAppSetting.setClickable(isOn);
        relativeBattery.setClickable(isOn);
        relativeDNDStart.setClickable(isOn);
        relativeDNDEnd.setClickable(isOn);
        // With the master on, the call, SMS and both time rows are narrowed again to their own
        // switches' stored values; for example, call alerts stored as off keep the call row
        // unclickable.
        if (isOn){
            relativeCallOnOff.setClickable(sharePreferenceUtils.isCall());
            relativeSmsOnOff.setClickable(sharePreferenceUtils.isSMS());
            relativeDNDStart.setClickable(sharePreferenceUtils.isDNDOnOff());
            relativeDNDEnd.setClickable(sharePreferenceUtils.isDNDOnOff());
        }

        // The normal and disabled text colours, fetched once and reused below.
        int color0 = ContextCompat.getColor(mainActivity,R.color.lollipop_light_text_normal);
        int color1 = ContextCompat.getColor(mainActivity, R.color.lollipop_light_text_disable);

        // Labels without their own switch follow only the master state.
        if (isOn) {
            tvNormalMode.setTextColor(color0);
            tvVibrateMode.setTextColor(color0);
            tvSilentMode.setTextColor(color0);
            tvAppSetting.setTextColor(color0);
            tvBattery.setTextColor(color0);
            tvDNDStart.setTextColor(color0);
            tvDNDEnd.setTextColor(color0);
        } else {
            tvNormalMode.setTextColor(color1);
            tvVibrateMode.setTextColor(color1);
            tvSilentMode.setTextColor(color1);
            tvAppSetting.setTextColor(color1);
            tvBattery.setTextColor(color1);
            tvDNDStart.setTextColor(color1);
            tvDNDEnd.setTextColor(color1);
        }
        // Call, SMS and time-row labels are coloured from the clickability just worked out, so
        // they must be set after the clickable calls above; this overrides the colour given to the
        // time labels a few lines earlier.
        if (relativeCallOnOff.isClickable()){
            tvCallOnOff.setTextColor(color0);
            tvCallOnOff_2nd.setTextColor(ContextCompat.getColor(mainActivity,R.color.lollipop_seekbar_text_title));
        } else {
            tvCallOnOff.setTextColor(color1);
            tvCallOnOff_2nd.setTextColor(color1);
        }
        if (relativeSmsOnOff.isClickable()) {
            tvSmsOnOff.setTextColor(color0);
            tvSmsOnOff_2nd.setTextColor(ContextCompat.getColor(mainActivity,R.color.lollipop_seekbar_text_title));
        } else {
            tvSmsOnOff.setTextColor(color1);
            tvSmsOnOff_2nd.setTextColor(color1);
        }
        if (relativeDNDStart.isClickable()) tvDNDStart.setTextColor(color0);
        else tvDNDStart.setTextColor(color1);
        if (relativeDNDEnd.isClickable()) tvDNDEnd.setTextColor(color0);
        else tvDNDEnd.setTextColor(color1);
    }

    @Override
    protected void onResume() {
        // The app-setting switch has no checked-change listener, so this only shows whether the
        // notification service currently reports itself active; it is refreshed on every resume to
        // reflect changes made elsewhere.
        if (NotificationService.isActive) ivAppSetting.setChecked(true);
        else ivAppSetting.setChecked(false);
        super.onResume();
    }

    /**
     * The prompt appears only when rating is still allowed and the launch count is exactly 2; any
     * other count, including higher ones, shows nothing.
     */
    private void showRateAppDialogIfNeeded() {
        boolean appRate = AppPreferences.getInstance(getApplicationContext()).getAppRate();
        int launchCount = AppPreferences.getInstance(getApplicationContext()).getLaunchCount();

        if (appRate && launchCount == 2) {
            createAppRatingDialog(getString(R.string.rate_app_title),
                    "If you enjoy using this app, would you mind taking a moment to rate? " +
                            "It won't take more than a minute. Thanks For Your Support!")
                    .show();
        }
    }

    /**
     * Each of the three buttons changes the stored rating state: rate and "no thanks" turn the
     * prompt off for good, while "ask later" resets the launch count so the prompt can return once
     * the count reaches 2 again.
     */
    private AlertDialog createAppRatingDialog(String title, String message) {
        return new AlertDialog.Builder(this)
                .setPositiveButton(getString(R.string.dialog_app_rate), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Opens the store page first, then disables future prompts.
                        openAppInPlayStore(MainActivity.this);
                        AppPreferences.getInstance(getApplicationContext()).setAppRate(false);
                    }
                }).setNegativeButton(getString(R.string.dialog_ask_later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        AppPreferences.getInstance(getApplicationContext()).resetLaunchCount();
                    }
                }).setNeutralButton(getString(R.string.dialog_noo_thanks), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        AppPreferences.getInstance(getApplicationContext()).setAppRate(false);
                    }
                }).setMessage(message).setTitle(title).create();
    }


    /**
     * Static so it can be called with any Context; it opens the app's store page through a view
     * intent for whatever handler the device chooses.
     */
    public static void openAppInPlayStore(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.cyvara.flashalertsettings&hl=en")));
    }
}
