/*
 * Keeps static state shared by the app's screens and starts a game on the emulator. initMyFiles
 * loads the default preferences and passes them to GameSettings. The scene's views live in statics
 * from initLoadingComponent until releaseLoadingComponent. A game starts in steps: btn_action
 * writes the chosen character into emulator value slot 10 and then the mode into slot 11, and
 * startMyGame shows the loading views, writes slot 11 and resumes the emulator. Touches on the
 * game picture go to AdvStickForP47.handleInput, and getProperSizeLand scales sizes laid out for a
 * 720-pixel-high landscape screen.
 */
package com.talrinia.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briravan.punisherhack.PunisherHelper;
import com.seleuco.mame4droid.Emulator;
import com.seleuco.mame4droid.v;
import com.seleuco.mame4droid.views.InputView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * State shared by the screens and the game scene: preferences, the scene's controls and the
 * start of a game on the emulator.
 */
public class GameApp {
    public static SharedPreferences sharedPreferences;
    public static boolean isEnglish = true;
    public static v mame4droid;
    public static LinearLayout layoutButton;
    public static ArrayList<SquareTextView> inputButton;
    public static Input6ButtonsView panel6Button;
    public static TextView directIndicator;
    /**
     * A button slot that sends nothing.
     */
    public static final int TAG_NO_USE = 0;
    /**
     * Emulator value slots for the chosen character (1-3) and game mode (1-3).
     */
    public static final int SLOT_CHARACTER = 10;
    public static final int SLOT_MODE = 11;

    private static FrameLayout emulatorFrame;
    private static FrameLayout loadingFrame;
    private static InputView inputView;
    private static ProgressBar loadingProgress;

    public static void initMyFiles(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        GameSettings.sharedPreferences = sharedPreferences;
        // Any language other than Japanese counts as English.
        isEnglish = !Locale.getDefault().getLanguage().equals("ja");
    }

    /**
     * Scales a size drawn for a 1280x720 landscape screen to this screen, by the shorter side.
     */
    public static int getProperSizeLand(int size) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Multiplies before dividing, so integer division loses less than one pixel. On a
        // 1920x1080 screen the shorter side is 1080, so 80 becomes 80 * 1080 / 720 = 120.
        return size * Math.min(metrics.widthPixels, metrics.heightPixels) / 720;
    }

    public static void hideNavigation(Activity activity) {
        // In sticky immersive mode, a swipe shows the bars and they hide again by themselves. The
        // layout flags lay the content out as if the bars were absent, so it does not jump when
        // they appear.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static int objToInt(Object obj) {
        return PunisherHelper.objToInt(obj);
    }

    /**
     * Keeps the scene's loading views and sends the picture's touches to the stick.
     */
    public static void initLoadingComponent(FrameLayout emulator, FrameLayout loading, InputView input, ProgressBar progress) {
        emulatorFrame = emulator;
        loadingFrame = loading;
        inputView = input;
        loadingProgress = progress;
        // Replaces any earlier touch listener on the view. The boolean from handleInput tells
        // Android whether the touch was consumed.
        inputView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                return AdvStickForP47.handleInput(view, event, inputView);
            }
        });
    }

    /**
     * Must follow initLoadingComponent. Before it, or after releaseLoadingComponent, the loading
     * views read here are null and the call throws.
     */
    public static void startMyGame(int mode) {
        loadingFrame.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        Emulator.setValue(SLOT_MODE, mode);
        Emulator.resume();
    }

    /**
     * Removes the listener and clears the view references, so the statics no longer hold the
     * scene's views. A second call skips the listener step through the null check.
     */
    public static void releaseLoadingComponent() {
        if (inputView != null) {
            inputView.setOnTouchListener(null);
        }
        emulatorFrame = null;
        loadingFrame = null;
        inputView = null;
        loadingProgress = null;
    }

    /**
     * Tags 1-3 choose the character and open the mode choice; tags 104-106 choose mode 1-3.
     */
    public static void btn_action(View view, int kind, LinearLayout playSelect, LinearLayout modeSelect) {
        int tag = objToInt(view.getTag());
        PunisherHelper.NSLog("btn_action tag:" + tag + " kind:" + kind);
        // Example: tag 2 stores character 2 and swaps the character panel for the mode panel. The
        // kind argument is only logged.
        if (tag >= 1 && tag <= 3) {
            Emulator.setValue(SLOT_CHARACTER, tag);
            playSelect.setVisibility(View.INVISIBLE);
            modeSelect.setVisibility(View.VISIBLE);
        } else if (tag >= 104 && tag <= 106) {
            // Tag 104 becomes mode 1 and tag 106 becomes mode 3. Any tag outside both ranges
            // changes nothing but the log line. The mode panel is hidden here, but no game is
            // started.
            Emulator.setValue(SLOT_MODE, tag - 103);
            modeSelect.setVisibility(View.INVISIBLE);
        }
    }
}
