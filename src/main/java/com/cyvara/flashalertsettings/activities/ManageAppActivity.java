/*
 * Builds a multiple-choice list of every activity the package manager resolves for the launcher
 * intent, and checks the rows whose package is in the saved set. Each tap adds or removes that
 * row's package, then saves the whole set again. A button sends the user to the system screen that
 * grants notification access.
 */
package com.cyvara.flashalertsettings.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyvara.flashalertsettings.R;
import com.cyvara.flashalertsettings.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lists the phone's launchable apps with a check each. The checked ones are saved at once, and
 * their notifications make NotificationService flash. The button opens the system's
 * notification-access settings, where the user lets NotificationService listen.
 */
public class ManageAppActivity extends AppCompatActivity {

    /**
     * Filled in the same order as the labels, so a list position indexes both lists.
     */
    private final List<String> packageNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_app);
        final SharePreferenceUtils sharePreferenceUtils = SharePreferenceUtils.getInstance(this);
        // getApps hands back its own copy, so this set can be changed here; the click listener
        // keeps changing the same set.
        final Set<String> chosen = sharePreferenceUtils.getApps();

        PackageManager packageManager = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<CharSequence> labels = new ArrayList<>();
        for (ResolveInfo app : packageManager.queryIntentActivities(launcher, 0)) {
            packageNames.add(app.activityInfo.packageName);
            labels.add(app.loadLabel(packageManager));
        }

        final ListView lvApps = findViewById(R.id.lvApps);
        lvApps.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_multiple_choice, labels));
        // Restores the saved choice: a row is checked only if its package is in the set.
        for (int i = 0; i < packageNames.size(); i++) {
            lvApps.setItemChecked(i, chosen.contains(packageNames.get(i)));
        }
        lvApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // By the time this runs, the list has already flipped the row's check, so
                // isItemChecked gives the new state.
                if (lvApps.isItemChecked(position)) chosen.add(packageNames.get(position));
                else chosen.remove(packageNames.get(position));
                // Writes the whole set on each tap, so the choice is kept with no separate save
                // step.
                sharePreferenceUtils.setApps(chosen);
            }
        });

        findViewById(R.id.btnNotificationAccess).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        });
    }
}
