/*
 * Runs a fullscreen info screen that binds six text views to InfoPanelController by slot and shows
 * the battery percent. The user picks a currency pair, a city and a refresh interval from dialogs,
 * and each choice is stored as an int preference. onResume registers for the sticky battery
 * broadcast, starts the controller's ticker and shows the stored interval. onPause stops the
 * ticker and unregisters, so those two methods must stay paired. Static helpers open the screen
 * from any context and ask for a password over another activity, as ActivityLauncher.handleBack
 * does.
 */
package com.belrinia.infomulti;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.briravan.punisherhack.NetworkState;
import com.briravan.punisherhack.PunisherHelper;
import com.talrinia.common.GameApp;

import java.util.ArrayList;

/**
 * The info screen: clock, date, exchange rate, weather, battery and the rate interval. A tap on
 * the rate, the weather or the interval lists the choices.
 */
public class InfofaceActivity extends AppCompatActivity {
    /**
     * The owner's password of this screen; none is set, so the title's back key leaves as usual.
     */
    public static String expectedValue;
    /**
     * Preference key whose stored string ActivityLauncher.handleBack compares with expectedValue
     * to decide whether to open this screen directly or ask for the password first.
     */
    public static String storageKey = "KEY_INFO_PASSWORD";

    private TextView auxText;

    /**
     * Kept as one instance field so onPause unregisters the same object that onResume registered;
     * each battery broadcast refreshes NetworkState.batLeft.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            readBattery(intent);
        }
    };

    public static void launch(Context context) {
        Intent intent = new Intent(context, InfofaceActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Asks for the password over the activity; cancelling finishes the activity.
     */
    public static void askPassword(final Activity activity) {
        EditText passwordField = new EditText(activity);
        // The password variation masks the typed characters.
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(activity)
                .setTitle("Password")
                .setView(passwordField)
                .setPositiveButton("OK", new PasswordDialogListener(passwordField))
                .setNegativeButton("Cancel", new CancelDialogListener())
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialog) {
                        activity.finish();
                    }
                })
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(PunisherHelper.getResourceId("activity_infoface", "layout"));
        // Hides the framework action bar when one exists, otherwise the support library's bar.
        if (getActionBar() == null) {
            getSupportActionBar().hide();
        } else {
            getActionBar().hide();
        }
        String[] names = {"txt_time", "txt_date", "txt_rate", "txt_weather", "txt_battery", "txt_aux"};
        int[] sizes = {160, 48, 64, 48, 48, 36};
        // The slot number is the position in names, so names and sizes must keep the same order
        // and length; a shorter sizes array would throw here.
        for (int slot = 0; slot < names.length; slot++) {
            TextView view = (TextView) findViewById(PunisherHelper.getResourceId(names[slot], "id"));
            InfoPanelController.bindTextView(slot, view, GameApp.getProperSizeLand(sizes[slot]));
        }
        // The same txt_aux view bound at slot 5; it is kept to show the refresh interval label and
        // to open its chooser.
        auxText = (TextView) findViewById(PunisherHelper.getResourceId("txt_aux", "id"));
        // builds the city table, so the cities can be chosen before the first weather fetch
        InfoPanelController.buildWeatherUrl();
        InfoPanelController.rateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // -1 makes each pair entry's own toString the label.
                choose(InfoPanelController.fxPairOptions, -1, InfoPanelController.PairPreferenceKey);
            }
        });
        InfoPanelController.weatherTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Each city entry is a list whose element 2 is shown as its label.
                choose(InfoPanelController.cityOptions, 2, InfoPanelController.CityPreferenceKey);
            }
        });
        auxText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Element 1 of each interval entry is its label, the same element that
                // showInterval displays.
                choose(InfoPanelController.refreshIntervalOptions, 1, InfoPanelController.FreshPreferenceKey);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // registerReceiver returns the current sticky ACTION_BATTERY_CHANGED intent, so the level
        // is read at once instead of waiting for the next change.
        readBattery(registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
        InfoPanelController.startTicker();
        showInterval();
    }

    @Override
    protected void onPause() {
        super.onPause();
        InfoPanelController.stopTicker();
        // Must match the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(batteryReceiver);
    }

    private static void readBattery(Intent intent) {
        if (intent != null) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // A missing level (-1) or a zero scale is skipped, which also avoids a division by
            // zero.
            if (level >= 0 && scale > 0) {
                // Integer percent, truncated: level 45 of scale 50 gives 90, and level 1 of scale
                // 3 gives 33.
                NetworkState.batLeft = level * 100 / scale;
            }
        }
    }

    /**
     * Lists the options (an entry's element labelIndex, or the entry itself for -1) and stores the
     * chosen index under the key.
     */
    private void choose(final ArrayList options, int labelIndex, final String key) {
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            Object option = options.get(i);
            // When labelIndex is not negative, every entry must be an ArrayList with more than
            // labelIndex elements, or the cast or get throws.
            labels[i] = (labelIndex < 0 ? option : ((ArrayList) option).get(labelIndex)).toString();
        }
        new AlertDialog.Builder(this).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // The dialog position is stored as-is, so it equals the entry's index in options.
                Prefs.putIntPref(key, which);
                if (key.equals(InfoPanelController.PairPreferenceKey)) {
                    // The pair choice also takes effect at once; a city choice is only stored
                    // here.
                    InfoPanelController.fxPairSelected = which;
                } else if (key.equals(InfoPanelController.FreshPreferenceKey)) {
                    // Refreshes the interval label so the new choice shows without waiting for the
                    // next resume.
                    showInterval();
                }
            }
        }).show();
    }

    private void showInterval() {
        int index = Prefs.getIntPref(InfoPanelController.FreshPreferenceKey);
        try {
            // With nothing stored, getIntPref returns -99001 and entry 1 is shown as the default;
            // any other index outside the list throws.
            auxText.setText(((ArrayList) InfoPanelController.refreshIntervalOptions.get(index == -99001 ? 1 : index)).get(1).toString());
        } catch (Exception e) {
            // The error is only logged and the label keeps its previous text.
            PunisherHelper.NSLog("interval error:" + e.getMessage());
        }
    }
}
