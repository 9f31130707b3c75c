package com.talrinia.common;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import com.seleuco.mame4droid.Emulator;
import com.seleuco.mame4droid.views.InputView;

import java.util.ArrayList;

/**
 * Touch state of the floating stick and the arcade buttons. Pad bits: up 1, left 4, down 16,
 * right 64. Directions: 0 none, 1 up, 2 up-right, 3 right, 4 down-right, 5 down, 6 down-left,
 * 7 left, 8 up-left.
 */
public class AdvancedStick {
    /**
     * -1 means no pointer drives the stick.
     */
    public static int activePointerId = -1;
    public static int direct_pre = -1;
    public static int direct_cur;
    public static int pad_data_0;
    /**
     * Pixels the finger may move from the centre before a direction is set.
     */
    public static int deadZone = 30;
    public static int inputOffsetX;
    public static int inputOffsetY;
    /**
     * The pad bits of a held button, -1 when none is held.
     */
    public static int buttonKeepPress = -1;
    /**
     * The held button's bits last put into pad_data_0.
     */
    private static int keptBits;
    public static Point lastTouch = new Point();
    public static Point stickCenter = new Point();
    /**
     * Width in degrees of the pure left/right sectors around the horizontal axis; verticalAngle is
     * the same for up/down, and the rest is diagonal.
     */
    public static float horizontalAngle = 45.0F;
    public static float verticalAngle = 45.0F;
    public static InputView inputView;
    /**
     * The arrays are indexed by pointer id, so only ids 0 to 9 fit.
     */
    public static int[] pointerButtons = new int[10];
    public static int[] previousPointerButtons = new int[10];
    public static boolean[] pointerActive = new boolean[10];

    static final int UP = 1, LEFT = 4, DOWN = 16, RIGHT = 64;
    /**
     * Pad bits by direction.
     */
    private static final int[] DIRECTION_BITS = {0, UP, UP | RIGHT, RIGHT, DOWN | RIGHT, DOWN, DOWN | LEFT, LEFT, UP | LEFT};

    /**
     * Returns pad with its direction bits replaced by those of the offset (screen y grows down),
     * and sets direct_cur.
     */
    public static int padDataForOffset(float dx, float dy, int pad) {
        // 0 is right and 90 up, from -180 to 180
        double angle = Math.toDegrees(Math.atan2(-dy, dx));
        // Degrees from the horizontal axis, from 0 to 90. For example, angle 170 gives 10.
        double fromHorizontal = Math.min(Math.abs(angle), 180 - Math.abs(angle));
        // Degrees from the vertical axis. For example, angle 120 gives 30.
        double fromVertical = Math.abs(90 - Math.abs(angle));
        // Horizontal is tested first, so it wins where the two sectors overlap. With 45, an offset
        // of (10, -2) has angle 11.3 and gives right (3).
        if (fromHorizontal <= horizontalAngle / 2) {
            direct_cur = Math.abs(angle) <= 90 ? 3 : 7;
        } else if (fromVertical <= verticalAngle / 2) {
            direct_cur = angle > 0 ? 1 : 5;
        } else if (angle > 0) {
            // For example, angle 60 is 30 from vertical, beyond 22.5, so it gives up-right (2).
            direct_cur = angle < 90 ? 2 : 8;
        } else {
            direct_cur = angle > -90 ? 4 : 6;
        }
        // Only the four direction bits change, and every other bit of pad is kept.
        return (pad & ~(UP | LEFT | DOWN | RIGHT)) | DIRECTION_BITS[direct_cur];
    }

    /**
     * Moves the centre deadZone px behind (x, y), against the direction, so a reversal registers
     * at once.
     */
    public static void updateDirection(int x, int y, int direct) {
        int bits = DIRECTION_BITS[direct];
        // sx and sy are -1, 0 or 1, and direct must be from 0 to 8. For example, up-right at (100,
        // 100) with deadZone 30 puts the centre at (70, 130).
        int sx = ((bits & RIGHT) != 0 ? 1 : 0) - ((bits & LEFT) != 0 ? 1 : 0);
        int sy = ((bits & DOWN) != 0 ? 1 : 0) - ((bits & UP) != 0 ? 1 : 0);
        stickCenter.x = x - sx * deadZone;
        stickCenter.y = y - sy * deadZone;
    }

    /**
     * Offsets that turn the view's positions into screen positions.
     */
    public static void setInputOffset(MotionEvent event) {
        // Screen position minus view position, measured on this event.
        inputOffsetX = (int) (event.getRawX() - event.getX());
        inputOffsetY = (int) (event.getRawY() - event.getY());
    }

    /**
     * Gives each button its on-screen rectangle whenever it is laid out.
     */
    public static void initRectInputBtn(ArrayList<SquareTextView> buttons) {
        for (final SquareTextView button : buttons) {
            // The listener is never removed and runs on every layout, so the rectangle follows
            // moves and resizes.
            button.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final void onGlobalLayout() {
                    int[] location = new int[2];
                    button.getLocationOnScreen(location);
                    // In screen coordinates, so handleButton needs screen positions, not view
                    // positions.
                    button.rect = new Rect(location[0], location[1],
                            location[0] + button.getWidth(), location[1] + button.getHeight());
                }
            });
        }
    }

    /**
     * Presses or releases the button of GameApp.inputButton under (x, y) for this pointer.
     */
    public static void handleButton(int action, int actionPointerId, int pointerId, int x, int y, boolean isScale) {
        for (SquareTextView button : GameApp.inputButton) {
            if (button.rect == null || !button.rect.contains(x, y)) {
                continue;
            }
            // MotionEvent codes: 1 up, 3 cancel, 6 pointer up. && binds tighter than ||, so the
            // pointer check applies only to 6.
            if (action == 1 || action == 3 || action == 6 && actionPointerId == pointerId) {
                button.setPressed(false, isScale);
            } else {
                int tag = GameApp.objToInt(button.getTag());
                pointerActive[pointerId] = true;
                // These two tags show the button pressed but add no pad bits.
                if (tag != 5418 && tag != InputIndicator.A_PLUS_OUTZONE) {
                    pointerButtons[pointerId] = tag;
                    pad_data_0 |= tag;
                }
                button.setPressed(true, isScale);
            }
        }
        // A held button's bits are sent while the hold is on; once it ends, those that no pointer
        // holds are taken out.
        int pointerBits = 0;
        for (int bits : pointerButtons) {
            pointerBits |= bits;
        }
        // For example, with keptBits 32, no pointer on 32 and no hold, bit 32 leaves pad_data_0
        // and keptBits becomes 0.
        pad_data_0 &= ~(keptBits & ~pointerBits);
        keptBits = buttonKeepPress != -1 ? buttonKeepPress : 0;
        pad_data_0 |= keptBits;
    }

    /**
     * Resets every touch state and also sends a zero pad through Emulator.setPadData.
     */
    public static void clearAllInputOnce() {
        pad_data_0 = 0;
        keptBits = 0;
        activePointerId = -1;
        for (int i = 0; i < pointerButtons.length; i++) {
            pointerButtons[i] = 0;
            previousPointerButtons[i] = 0;
            pointerActive[i] = false;
        }
        Emulator.setPadData(0, 0L);
    }
}
