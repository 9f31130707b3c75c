/*
 * Robolectric tests of the game scene on a 640x360 landscape screen, always opened the way the
 * title's start button opens it. Each test resets shared state, may set string preferences or
 * `SceneFlags` values first, then opens the scene. It drives the scene with taps, raw touches and
 * main-looper time. It checks view visibility, the static `Emulator` values and pad data, and the
 * static views held on `GameApp`. These statics outlive an activity, so every setting must be in
 * place before `scene()` builds the screen that reads it.
 */
package com.briravan.punisherhack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seleuco.mame4droid.Emulator;
import com.talrinia.common.GameApp;
import com.talrinia.common.Input6ButtonsView;
import com.talrinia.common.InputIndicator;
import com.talrinia.common.SquareTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameSceneTest {
    /**
     * Title activity built in `setUp`; every `scene()` call taps its start button again, so one
     * test can open several scenes from it.
     */
    private MainActivity title;

    @Before
    public void setUp() throws Exception {
        // Reset runs before the title is built, so the title starts from the state reset leaves
        // rather than from an earlier test's.
        AppHarness.reset();
        title = AppHarness.title();
    }

    private void set(String key, String value) {
        // `commit()` writes synchronously, so a value set here is already stored when the next
        // `scene()` reads the preferences.
        GameApp.sharedPreferences.edit().putString(key, value).commit();
    }

    /**
     * The scene as the title's start button opens it.
     */
    private ActivityController<GameSceneActivity> scene() {
        // The scene is built from the intent the title actually started, so it gets the same
        // extras as in the app.
        AppHarness.tap(title.findViewById(R.id.btn_start));
        return Robolectric.buildActivity(GameSceneActivity.class, shadowOf(title).getNextStartedActivity()).setup().visible();
    }

    private static int visibility(GameSceneActivity scene, int id) {
        return scene.findViewById(id).getVisibility();
    }

    @Test
    public void loadingEndsTwoSecondsLater() {
        GameSceneActivity scene = scene().get();
        assertEquals(View.VISIBLE, visibility(scene, R.id.frame_playselect));
        assertEquals(View.INVISIBLE, visibility(scene, R.id.frame_modeselect));
        assertEquals(View.VISIBLE, visibility(scene, R.id.frame_loading));
        assertEquals(View.VISIBLE, visibility(scene, R.id.progress_loading));
        assertTrue(Emulator.running);
        // 1800 ms in, loading is still shown; another 200 ms brings the total to 2 s, when it must
        // be hidden, which pins the delay between those two points.
        ShadowLooper.idleMainLooper(1800, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, visibility(scene, R.id.frame_loading));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, visibility(scene, R.id.frame_loading));
        assertEquals(View.VISIBLE, visibility(scene, R.id.EmulatorFrame));
        assertEquals(View.VISIBLE, visibility(scene, R.id.btn_menubutton));
    }

    @Test
    public void withoutLoadingTheEmulatorShowsAtOnce() {
        // With loading turned off, the emulator frame shows at once and the character selection
        // stays hidden.
        SceneFlags.needLoading = false;
        GameSceneActivity scene = scene().get();
        assertEquals(View.VISIBLE, visibility(scene, R.id.EmulatorFrame));
        assertEquals(View.INVISIBLE, visibility(scene, R.id.frame_playselect));
        assertTrue(scene.findViewById(R.id.btn_menubutton).hasOnClickListeners());
    }

    @Test
    public void characterThenModeGoToTheEmulator() {
        GameSceneActivity scene = scene().get();
        AppHarness.tap(scene.findViewById(R.id.btn_haggar));
        assertEquals(View.INVISIBLE, visibility(scene, R.id.frame_playselect));
        assertEquals(View.VISIBLE, visibility(scene, R.id.frame_modeselect));
        AppHarness.tap(scene.findViewById(R.id.txt_click_mode2));
        assertEquals(View.INVISIBLE, visibility(scene, R.id.frame_modeselect));
        // Choosing this character stores 3 in the character slot, and the second mode text stores
        // 2 in the mode slot.
        assertEquals(3, Emulator.values[GameApp.SLOT_CHARACTER]);
        assertEquals(2, Emulator.values[GameApp.SLOT_MODE]);
    }

    @Test
    public void offlineOffersOnlyModeThree() {
        // Offline, the first mode row carries mode three's texts and the second row is hidden, so
        // tapping the first row must store 3.
        NetworkState.isNetOK = false;
        GameSceneActivity scene = scene().get();
        TextView mode1 = scene.findViewById(R.id.txt_click_mode1);
        assertEquals(scene.getString(R.string.txt_detail_mode3), mode1.getText().toString());
        assertEquals(scene.getString(R.string.txt_txt_mode3), ((TextView) scene.findViewById(R.id.txt_mode1)).getText().toString());
        assertEquals(View.INVISIBLE, visibility(scene, R.id.frame_mode2));
        AppHarness.tap(scene.findViewById(R.id.btn_guy));
        AppHarness.tap(mode1);
        assertEquals(3, Emulator.values[GameApp.SLOT_MODE]);
    }

    /**
     * Presses the panel's slot (1-3 top row, 4-6 below), returns the pad sent, then lets go.
     */
    private static long pressSlot(Input6ButtonsView panel, int slot) {
        // Column is `(slot-1)%3` and row is `(slot-1)/3`, aimed at the cell centre; slot 5 gives x
        // = width·1.5/3 (middle) and y = height·1.5/2 (three quarters down).
        float x = panel.getWidth() * ((slot - 1) % 3 + 0.5F) / 3;
        float y = panel.getHeight() * ((slot - 1) / 3 + 0.5F) / 2;
        // -1 marks "nothing sent", so a slot that sends no bits reads back -1 instead of a stale
        // value.
        Emulator.padData[0] = -1;
        AppHarness.touch(panel, MotionEvent.ACTION_DOWN, x, y);
        // Read between down and up, so this is the value held while the finger is on the slot.
        long sent = Emulator.padData[0];
        AppHarness.touch(panel, MotionEvent.ACTION_UP, x, y);
        return sent;
    }

    @Test
    public void sixButtonPanelSendsItsBitsWhileTouched() {
        scene();
        Input6ButtonsView panel = GameApp.panel6Button;
        // Expected bits: slot 1 sends 16384, slot 2 8192, slot 3 64, slot 6 4096; release sets the
        // pad back to 0.
        assertEquals(16384, pressSlot(panel, 1));
        assertEquals(0, Emulator.padData[0]);
        assertEquals(8192, pressSlot(panel, 2));
        assertEquals(64, pressSlot(panel, 3));
        assertEquals(4096, pressSlot(panel, 6));
        // Without the A+B setting, slot 5 sends nothing, so the -1 marker survives both the press
        // and the release.
        assertEquals(-1, pressSlot(panel, 5));
        assertEquals(-1, Emulator.padData[0]);
    }

    @Test
    public void sixButtonPanelWithAbAndItsLook() {
        set("PREF_ADD_BUTTON_AB", "1");
        scene();
        Input6ButtonsView panel = GameApp.panel6Button;
        // With A+B on, slot 5 sends 24576, which is 16384 + 8192, the bits of slots 1 and 2
        // together.
        assertEquals(24576, pressSlot(panel, 5));
        // Colour at slot 2's centre while nothing is pressed, used as the idle look to compare
        // against.
        int idle = AppHarness.pixel(panel, 0.5F, 0.25F);
        // Holds slot 1 down without releasing, so the following pixel reads show the pressed look.
        AppHarness.touch(panel, MotionEvent.ACTION_DOWN, panel.getWidth() / 6F, panel.getHeight() / 4F);
        assertTrue(idle != AppHarness.pixel(panel, 1 / 6F, 0.25F));
        // Slot 4, bottom left, is expected to read as 0 in this setup.
        assertEquals(0, AppHarness.pixel(panel, 1 / 6F, 0.75F));
    }

    @Test
    public void fourButtonPanelKeepsAbOutUnlessSet() {
        SceneFlags.useSixButtonPanel = false;
        set("PREF_SHOW_BUTTONFRAME", "0");
        GameSceneActivity scene = scene().get();
        // Without A+B the four-button layout holds three buttons, with C hidden and the layout
        // sized by `getProperSizeLand(600)`.
        assertEquals(3, GameApp.inputButton.size());
        assertEquals(View.INVISIBLE, visibility(scene, R.id.inputbtn_c));
        assertEquals(GameApp.getProperSizeLand(600), GameApp.layoutButton.getWidth());
        SquareTextView a = scene.findViewById(R.id.inputbtn_a);
        assertEquals(8192, a.getTag());
        // `PREF_SHOW_BUTTONFRAME` at "0" leaves button A with no background; its tag 8192 is the
        // bit it sends.
        assertNull(a.getBackground());
        assertEquals(4096, ((View) scene.findViewById(R.id.inputbtn_d)).getTag());
    }

    @Test
    public void fourButtonPanelWithAb() {
        SceneFlags.useSixButtonPanel = false;
        set("PREF_ADD_BUTTON_AB", "1");
        ActivityController<GameSceneActivity> controller = scene();
        GameSceneActivity scene = controller.get();
        assertEquals(4, GameApp.inputButton.size());
        assertEquals(View.VISIBLE, visibility(scene, R.id.inputbtn_c));
        // With A+B on, C is shown and tagged 24576, the A and B bits combined; with the frame
        // preference unset, B has a background.
        assertEquals(24576, ((View) scene.findViewById(R.id.inputbtn_c)).getTag());
        assertTrue(((View) scene.findViewById(R.id.inputbtn_b)).getBackground() != null);
        // Destroying the scene is expected to clear the static button list and layout, so a later
        // scene cannot reach old views.
        controller.pause().stop().destroy();
        assertNull(GameApp.inputButton);
        assertNull(GameApp.layoutButton);
    }

    @Test
    public void indicatorPlacedByStretchShowsDirection() {
        scene();
        FrameLayout.LayoutParams full = (FrameLayout.LayoutParams) GameApp.directIndicator.getLayoutParams();
        assertEquals(0, full.leftMargin);
        // Full-screen stretch puts the indicator at the left edge, its top margin being the 360 dp
        // height minus `getProperSizeLand(80)`.
        assertEquals(360 - GameApp.getProperSizeLand(80), full.topMargin);
        // Direction 3 with 1 shows "→" at full alpha; -901 with 0 keeps the last arrow but dims it
        // below 1.
        InputIndicator.dealDirectIndicator(3, 1);
        assertEquals("→", GameApp.directIndicator.getText().toString());
        assertEquals(1F, GameApp.directIndicator.getAlpha(), 0);
        InputIndicator.dealDirectIndicator(-901, 0);
        assertEquals("→", GameApp.directIndicator.getText().toString());
        assertTrue(GameApp.directIndicator.getAlpha() < 1F);

        set("PREF_LANDSCAPE_SCALING_MODE_4", "1");
        // Opens a second scene from the same title, now with the 4:3 stretch setting.
        scene();
        // 4:3 on a 360-high screen is 480 wide, so the margin is (640 − 480) / 2 = 80, centring
        // the picture.
        assertEquals((640 - 360 * 4 / 3) / 2, ((FrameLayout.LayoutParams) GameApp.directIndicator.getLayoutParams()).leftMargin);
    }

    @Test
    public void indicatorOffShowsNone() {
        set("PREF_SHOW_INDICATOR", "0");
        scene();
        // With the indicator setting at "0", no indicator view is created at all.
        assertNull(GameApp.directIndicator);
    }

    @Test
    public void menuContinueTitleAndCleanExit() {
        ActivityController<GameSceneActivity> controller = scene();
        GameSceneActivity scene = controller.get();
        Input6ButtonsView firstPanel = GameApp.panel6Button;
        // Two seconds end the loading delay, so the menu button can open its dialog.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        scene.findViewById(R.id.btn_menubutton).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button closes the menu and keeps the scene; the negative button in the
        // second dialog finishes it.
        menu.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        assertFalse(menu.isShowing());
        assertFalse(scene.isFinishing());
        scene.findViewById(R.id.btn_menubutton).performClick();
        menu = ShadowAlertDialog.getLatestAlertDialog();
        menu.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.idle();
        assertTrue(scene.isFinishing());

        // Set to false before teardown, so the `true` checked afterwards must come from the
        // destroy path.
        Emulator.running = false;
        controller.pause().stop().destroy();
        // After destroy, each static view and the emulator reference are expected to be null, and
        // slot 2 of the values is expected to be 0.
        assertNull(GameApp.mame4droid);
        assertNull(GameApp.panel6Button);
        assertNull(GameApp.inputButton);
        assertNull(GameApp.directIndicator);
        assertFalse(menu.isShowing());
        assertTrue(Emulator.running);
        assertEquals(0, Emulator.values[2]);

        scene();
        // A scene reopened afterwards builds a new panel and a visible indicator instead of
        // reusing the cleared ones.
        assertNotSame(firstPanel, GameApp.panel6Button);
        assertEquals(View.VISIBLE, GameApp.directIndicator.getVisibility());
    }

    @Test
    public void backDoesNothingInTheScene() {
        GameSceneActivity scene = scene().get();
        // Back is ignored here; leaving goes through the menu dialog.
        scene.onBackPressed();
        assertFalse(scene.isFinishing());
    }
}
