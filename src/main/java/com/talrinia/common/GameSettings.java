package com.talrinia.common;

import android.content.SharedPreferences;
import android.widget.TextView;

/**
 * The settings rows: 0 picture stretch, 1 AB button, 2 direction indicator. Each row has two
 * values, its first one and the next number.
 */
public class GameSettings {
    public static SharedPreferences sharedPreferences;

    private static final String[] KEYS = {"PREF_LANDSCAPE_SCALING_MODE_4", "PREF_ADD_BUTTON_AB", "PREF_SHOW_INDICATOR"};
    /**
     * Words of each row's first and second value.
     */
    private static final String[][] WORDS = {{"4:3", "Full screen"}, {"OFF", "ON"}, {"OFF", "ON"}};
    private static final String[] firstValues = new String[3];
    private static final String[] defaultValues = new String[3];

    /**
     * Call this for a row before switchSetting, which reads the row's first and default values.
     * sharedPreferences must already be set by initMyFiles.
     */
    public static void initSettingString(int row, TextView textView, String first, String defaultValue) {
        firstValues[row] = first;
        defaultValues[row] = defaultValue;
        showSetting(row, textView, sharedPreferences.getString(KEYS[row], defaultValue));
    }

    /**
     * Flips the row's stored value between its two values and shows the new one.
     */
    public static void switchSetting(int row, TextView textView) {
        String value = sharedPreferences.getString(KEYS[row], defaultValues[row]);
        if (value.equals(firstValues[row])) {
            // The first value must be a number. For example, a first value "1" is switched to "2".
            // Any other stored string, even an unknown one, switches back to the first value.
            value = Integer.toString(GameApp.objToInt(firstValues[row]) + 1);
        } else {
            value = firstValues[row];
        }
        sharedPreferences.edit().putString(KEYS[row], value).apply();
        showSetting(row, textView, value);
    }

    private static void showSetting(int row, TextView textView, String value) {
        // Any value that is not the row's first value shows the second word.
        textView.setText(WORDS[row][value.equals(firstValues[row]) ? 0 : 1]);
    }
}
