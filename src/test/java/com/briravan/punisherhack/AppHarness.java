/*
 * Test helpers for Robolectric. reset restores the app's static state, clearing the private
 * ranking cache field through reflection. title builds a visible title activity, and tap and touch
 * send synthetic touches. pixel renders a view to read one colour. idle and await run the main
 * looper so that work posted by worker threads gets done.
 */
package com.briravan.punisherhack;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belrinia.infomulti.InfoPanelController;
import com.belrinia.infomulti.InfofaceActivity;
import com.seleuco.mame4droid.Emulator;
import com.talrinia.common.AdvStickForP47;
import com.talrinia.common.AdvancedStick;
import com.talrinia.common.GameApp;
import com.talrinia.common.InputIndicator;
import com.talrinia.common.RankingRead;
import com.talrinia.common.RankingSave;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Helpers of the tests: the app's statics outlive a Robolectric test, so each test starts from
 * reset().
 */
public final class AppHarness {
    public static void reset() throws Exception {
        PunisherHelper.toShowAdmob = false;
        AdmobTEMP.instance = new AdmobTEMP();
        InfofaceActivity.expectedValue = null;
        RankingSave.isScoreProcessing = false;
        // The field is private in RankingRead, so it is cleared by reflection. The next
        // RankingRead call opens the cache again.
        setStatic(RankingRead.class, "cache", null);
        GameApp.mame4droid = null;
        GameApp.layoutButton = null;
        GameApp.inputButton = null;
        GameApp.panel6Button = null;
        GameApp.directIndicator = null;
        SceneFlags.useSixButtonPanel = true;
        SceneFlags.needLoading = true;
        SceneFlags.showPlaySelect = true;
        AdvancedStick.inputView = null;
        AdvancedStick.pad_data_0 = 0;
        AdvancedStick.activePointerId = -1;
        AdvancedStick.direct_pre = -1;
        AdvancedStick.buttonKeepPress = -1;
        Arrays.fill(AdvancedStick.pointerButtons, 0);
        InputIndicator.isButtonAAutoOn = false;
        AdvStickForP47.isArcadeMode = false;
        InfoPanelController.fxPairOptions = null;
        Arrays.fill(Emulator.values, 0);
        Arrays.fill(Emulator.padData, 0);
        Emulator.running = false;
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target is used because the field is static. Setting a final field this way would
        // throw.
        field.set(null, value);
    }

    public static MainActivity title() {
        // setup drives the activity from creation to resumed, and visible makes its views laid out
        // so they can be touched and drawn.
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    /**
     * A press and release on the view, as the title's and the scene's touch listeners take it.
     */
    public static void tap(View view) {
        // Both events land at (1, 1) in the view's own coordinates. On the six-button view that is
        // column (int) (1 * 3 / width) = 0, row 0, so slot 1.
        touch(view, MotionEvent.ACTION_DOWN, 1, 1);
        touch(view, MotionEvent.ACTION_UP, 1, 1);
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, as for a fresh touch with one pointer and
        // no meta keys.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * The colour that the view draws at a point given in fractions of its size.
     */
    public static int pixel(View view, float x, float y) {
        // The view must already be laid out, because createBitmap throws on a zero width or
        // height.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        // Example: x 0.5 and y 0.25 on a 300x200 view read pixel (150, 50).
        return bitmap.getPixel((int) (x * view.getWidth()), (int) (y * view.getHeight()));
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Waits for the app's worker threads until the condition holds.
     */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Gives up after 200 tries of 25 ms, about five seconds, without failing. The caller's own
        // assertion then reports the wait that ran out.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    public static File sampleData() {
        // The path is relative to the working directory the tests run in.
        return new File("stubs/sample-data.txt");
    }
}
