package com.briravan.punisherhack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.seleuco.mame4droid.Emulator;
import com.talrinia.common.AdvStickForP47;
import com.talrinia.common.AdvancedStick;
import com.talrinia.common.GameApp;
import com.talrinia.common.InputIndicator;
import com.talrinia.common.SquareTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Every test runs on a landscape 640 by 360 dp configuration, so fixed touch points such as (100,
 * 200) are positions on that screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class TouchInputTest {
    private GameSceneActivity scene;
    private View inputView;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        MainActivity title = AppHarness.title();
        AppHarness.tap(title.findViewById(R.id.btn_start));
        // Builds the scene from the intent that the start button's tap fired, so it carries
        // whatever the title screen put in it; arcadeScene instead builds it with no intent.
        scene = Robolectric.buildActivity(GameSceneActivity.class, shadowOf(title).getNextStartedActivity()).setup().visible().get();
        inputView = scene.findViewById(R.id.InputView);
    }

    /**
     * Sends an event with one pointer per (x, y) pair, pointer ids 0, 1, ...; returns the pad sent.
     */
    private long send(int action, float... xy) {
        // Integer division drops a trailing unpaired coordinate. Pointer ids equal the indices, so
        // a POINTER_DOWN or POINTER_UP shifted to index 1 names the pointer with id 1.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta and button state, device, edge flags, source and flags are all zero and both
        // precisions 1; dispatch runs synchronously, so padData already holds the scene's reply
        // when it is read.
        inputView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        return Emulator.padData[0];
    }

    /**
     * Masks the four direction bits so the stick checks ignore the fire bits that a touch also
     * sets, such as 16384 | 8192 in the hold test.
     */
    private static final int DIRECTIONS = 1 | 4 | 16 | 64;

    @Test
    public void floatingStickSetsDirectionsPastTheDeadZone() {
        assertEquals(0, send(MotionEvent.ACTION_DOWN, 100, 200) & DIRECTIONS);
        // 30 units right of the landing point still gives no direction and 31 gives right, so the
        // dead zone radius is 30.
        assertEquals(0, send(MotionEvent.ACTION_MOVE, 130, 200) & DIRECTIONS);
        assertEquals(64, send(MotionEvent.ACTION_MOVE, 131, 200) & DIRECTIONS);
        assertEquals(64 | 1, send(MotionEvent.ACTION_MOVE, 200, 100) & DIRECTIONS);
        // a second finger on the stick area leaves the direction to the first
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Pointer 1 lands at (100, 300) while pointer 0 stays at (200, 100).
        assertEquals(64 | 1, send(secondDown, 200, 100, 100, 300) & DIRECTIONS);
        // the centre now sits a dead zone behind the finger: back within half of it releases
        assertEquals(0, send(MotionEvent.ACTION_MOVE, 185, 115) & DIRECTIONS);
        // Worked through: 30 back from (200, 100) toward (100, 200) puts the centre near (178.8,
        // 121.2), so (185, 115) is about 8.8 away, under 15; (100, 200) then lies down and left of
        // that centre.
        assertEquals(16 | 4, send(MotionEvent.ACTION_MOVE, 100, 200) & DIRECTIONS);
        assertEquals(0, send(MotionEvent.ACTION_UP, 100, 200) & DIRECTIONS);
    }

    @Test
    public void holdingTheStickFiresAndStopsLaterOnRelease() {
        // A touch on the stick area sends 16384 | 8192 and sets slot 31 to 3.
        assertEquals(16384 | 8192, send(MotionEvent.ACTION_DOWN, 100, 200));
        assertEquals(3, Emulator.values[31]);
        // Lifting drops 8192 at once but leaves 16384 for a delayed release.
        assertEquals(16384, send(MotionEvent.ACTION_UP, 100, 200));
        // 16384 is still set after 2585 ms of main looper time and gone one ms later, at 2586 ms.
        ShadowLooper.idleMainLooper(2585, TimeUnit.MILLISECONDS);
        assertEquals(16384, Emulator.padData[0]);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(0, Emulator.padData[0]);

        // Slot 31 is cleared by hand so the next assertion can show that this touch does not set
        // it again.
        Emulator.values[31] = 0;
        send(MotionEvent.ACTION_DOWN, 100, 200);
        assertEquals(0, Emulator.values[31]);
        send(MotionEvent.ACTION_UP, 100, 200);
        // A new touch 2000 ms after the lift comes before the 2586 ms release, and 16384 is still
        // held 3000 ms later, past when that release was due, so the new touch must stop the
        // pending release.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        send(MotionEvent.ACTION_DOWN, 100, 200);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(16384, Emulator.padData[0]);
    }

    /**
     * Resets the harness, turns arcade mode on and the six-button panel off before buildActivity,
     * so the flags already hold while setup() creates the activity. It replaces scene and
     * inputView so send targets the new view, and returns the arcade button at that index of
     * GameApp.inputButton.
     */
    private SquareTextView arcadeScene(int index) throws Exception {
        AppHarness.reset();
        AdvStickForP47.isArcadeMode = true;
        SceneFlags.useSixButtonPanel = false;
        scene = Robolectric.buildActivity(GameSceneActivity.class).setup().visible().get();
        inputView = scene.findViewById(R.id.InputView);
        return GameApp.inputButton.get(index);
    }

    @Test
    public void arcadeButtonsHoldTheirBitsWhileAnyPointerHolds() throws Exception {
        // Committed before arcadeScene builds the scene; with it the test expects four arcade
        // buttons.
        GameApp.sharedPreferences.edit().putString("PREF_ADD_BUTTON_AB", "1").commit();
        Rect a = arcadeScene(0).rect;
        assertEquals(4, GameApp.inputButton.size());
        for (SquareTextView button : GameApp.inputButton) {
            // A button's tag, read as an int, is the exact pad word that a lone touch on its
            // centre sends.
            assertEquals(GameApp.objToInt(button.getTag()), send(MotionEvent.ACTION_DOWN, button.rect.centerX(), button.rect.centerY()));
            assertEquals(0, send(MotionEvent.ACTION_UP, button.rect.centerX(), button.rect.centerY()));
        }
        // Button 0 sends 8192.
        assertEquals(8192, send(MotionEvent.ACTION_DOWN, a.centerX(), a.centerY()));
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The second pointer lands inside the same button, two units in from its top-left corner,
        // and the bit stays. Lifting it keeps 8192 while pointer 0 still holds, and only the last
        // up clears it.
        assertEquals(8192, send(secondDown, a.centerX(), a.centerY(), a.left + 2, a.top + 2));
        int secondUp = MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        assertEquals(8192, send(secondUp, a.centerX(), a.centerY(), a.left + 2, a.top + 2));
        assertEquals(0, send(MotionEvent.ACTION_UP, a.centerX(), a.centerY()));
    }

    @Test
    public void arcadeStickAndButtonTogether() throws Exception {
        Rect c = arcadeScene(2).rect;
        send(MotionEvent.ACTION_DOWN, 100, 200);
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        send(secondDown, 100, 200, c.centerX(), c.centerY());
        // Moving the stick finger 50 left, past the 30 dead zone, while pointer 1 holds button 2
        // gives left (4) together with that button's 4096.
        assertEquals(4096 | 4, send(MotionEvent.ACTION_MOVE, 50, 200, c.centerX(), c.centerY()));
    }

    @Test
    public void arcadeActionTagIsNotAPadBit() throws Exception {
        SquareTextView button = arcadeScene(2);
        // With tag 5418 a touch sends no pad bit and sets slot 31 to 3 instead, as holding the
        // stick did.
        button.setTag(5418);
        assertEquals(0, send(MotionEvent.ACTION_DOWN, button.rect.centerX(), button.rect.centerY()));
        assertEquals(3, Emulator.values[31]);
    }

    @Test
    public void squareButtonActions() throws Exception {
        // Uses the scene from setUp, before arcadeScene replaces it.
        SquareTextView button = scene.findViewById(R.id.inputbtn_a);
        button.setTag(5418);
        button.setPressed(true, true);
        assertEquals(3, Emulator.values[31]);
        button.setPressed(false, true);
        button.setPressed(true, true);
        // A second press with tag 5418 sets slot 31 back to 0, so presses alternate it between 3
        // and 0.
        assertEquals(0, Emulator.values[31]);
        button.setPressed(false, true);

        button = arcadeScene(0);
        button.setTag(InputIndicator.A_PLUS_OUTZONE);
        int x = button.rect.centerX(), y = button.rect.centerY();
        // With A_PLUS_OUTZONE the first touch sends no bit but sets slot 31 to 3, and a move
        // switches the button to autofire; the next touch sends 8192 and shows S2.
        assertEquals(0, send(MotionEvent.ACTION_DOWN, x, y));
        assertEquals(3, Emulator.values[31]);
        send(MotionEvent.ACTION_MOVE, x, y);
        assertEquals(SquareTextView.STATUS_AUTOFIRE, button.currentStatus);
        send(MotionEvent.ACTION_UP, x, y);
        assertEquals(8192, send(MotionEvent.ACTION_DOWN, x, y));
        assertEquals("S2", button.getText().toString());
        // 8192 stays after that lift; the following touch clears it, shows S1 and resets
        // buttonKeepPress to -1.
        assertEquals(8192, send(MotionEvent.ACTION_UP, x, y));
        assertEquals(0, send(MotionEvent.ACTION_DOWN, x, y));
        assertEquals("S1", button.getText().toString());
        assertEquals(-1, AdvancedStick.buttonKeepPress);
        send(MotionEvent.ACTION_UP, x, y);
        send(MotionEvent.ACTION_DOWN, 100, 200);
        // A stick touch and lift afterwards leave no bit set.
        assertEquals(0, send(MotionEvent.ACTION_UP, 100, 200));

        // Press, release, press through setPressed also sets the kept press to 8192.
        button.setPressed(true, true);
        button.setPressed(false, true);
        button.setPressed(true, true);
        assertEquals(8192, AdvancedStick.buttonKeepPress);
        Emulator.padData[0] = 8192;
        button.clearFireOutzone();
        assertEquals("S1", button.getText().toString());
        assertEquals(-1, AdvancedStick.buttonKeepPress);
        assertEquals(0, Emulator.padData[0]);

        button.setPressed(false, true);
        // setPressedLand(true) enlarges the text to the land size for 58 and keeps 8192;
        // clearFireTumble then clears pad_data_0 and returns the text to size 31 and the status to
        // unpressed.
        button.setPressedLand(true);
        assertEquals(GameApp.getProperSizeLand(58), button.getTextSize(), 0.01);
        assertEquals(8192, AdvancedStick.buttonKeepPress);
        AdvancedStick.pad_data_0 = 8192;
        button.clearFireTumble();
        assertEquals(0, AdvancedStick.pad_data_0);
        assertEquals(GameApp.getProperSizeLand(31), button.getTextSize(), 0.01);
        assertEquals(SquareTextView.STATUS_UNPRESS, button.currentStatus);
    }

    @Test
    public void directionSectorsAtTheirBorders() {
        // padDataForOffset takes a stick offset and the previous pad word; (10, -10) is up-right
        // and sets direct_cur to 2.
        assertEquals(1 | 64, AdvancedStick.padDataForOffset(10, -10, 0));
        assertEquals(2, AdvancedStick.direct_cur);
        // The earlier direction bit 64 is replaced, while the non-direction 8192 is kept.
        assertEquals(16 | 4 | 8192, AdvancedStick.padDataForOffset(-10, 10, 64 | 8192));
        // With horizontalAngle 90 the exact diagonal counts as right alone, and with verticalAngle
        // 90 as up alone.
        AdvancedStick.horizontalAngle = 90;
        assertEquals(64, AdvancedStick.padDataForOffset(10, -10, 0));
        AdvancedStick.horizontalAngle = 30;
        AdvancedStick.verticalAngle = 90;
        assertEquals(1, AdvancedStick.padDataForOffset(10, -10, 0));
        // (100, -57) is about 29.7 degrees above the horizontal and stays diagonal, while (-100,
        // 26), about 14.6 degrees below it, gives left alone with horizontalAngle 30 and sets
        // direct_cur to 7.
        assertEquals(1 | 64, AdvancedStick.padDataForOffset(100, -57, 0));
        assertEquals(4, AdvancedStick.padDataForOffset(-100, 26, 0));
        assertEquals(7, AdvancedStick.direct_cur);
    }
}
