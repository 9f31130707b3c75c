package com.talrinia.common;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The arrow over the game picture that shows the stick's direction.
 */
public class InputIndicator {
    public static boolean isShowIndicator;
    /**
     * The picture fills the screen; otherwise it is a 4:3 picture centred on the screen.
     */
    public static boolean isFullscreen;
    public static boolean isButtonAAutoOn;
    /**
     * SquareTextView tag of the button that steps through auto-fire, hold and release.
     */
    public static final int A_PLUS_OUTZONE = 5420;

    /**
     * Arrows by direction: 0 none, 1 up, then clockwise to 8 up-left.
     */
    private static final String[] ARROWS = {"", "↑", "↗", "→", "↘", "↓", "↙", "←", "↖"};

    /**
     * Needs mame4droid to be set. When the indicator is off, directIndicator stays null, and
     * adjust and deal do nothing.
     */
    public static void indicator_init() {
        if (!isShowIndicator) {
            return;
        }
        GameApp.directIndicator = new TextView(GameApp.mame4droid);
        GameApp.directIndicator.setTextColor(Color.WHITE);
        GameApp.directIndicator.setBackgroundColor(Color.argb(128, 0, 0, 0));
        GameApp.directIndicator.setGravity(Gravity.CENTER);
        GameApp.directIndicator.setAlpha(0.3F);
        // The view starts at size 0x0 until indicator_adjust sizes it.
        GameApp.mame4droid.addContentView(GameApp.directIndicator, new FrameLayout.LayoutParams(0, 0));
    }

    /**
     * Sizes the indicator and puts it at the bottom left of the picture.
     */
    public static void indicator_adjust() {
        if (GameApp.directIndicator == null) {
            return;
        }
        DisplayMetrics metrics = GameApp.mame4droid.getResources().getDisplayMetrics();
        int size = GameApp.getProperSizeLand(80);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        // On 1920x1080, the 4:3 picture is 1440 wide, so the margin is 240. On screens narrower
        // than 4:3 the margin stays at 0.
        params.leftMargin = isFullscreen ? 0 : Math.max(0, (metrics.widthPixels - metrics.heightPixels * 4 / 3) / 2);
        // At a height of 1080 the size is 120, which puts the top at 960.
        params.topMargin = metrics.heightPixels - size;
        GameApp.directIndicator.setLayoutParams(params);
        GameApp.directIndicator.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 0.6F);
    }

    /**
     * A direction 0-8 shows its arrow, a negative one keeps the arrow; state 1 lights the
     * indicator, 0 dims it, any other keeps it.
     */
    public static void dealDirectIndicator(int direct, int state) {
        if (GameApp.directIndicator == null) {
            return;
        }
        // A direction above 8 also keeps the current arrow.
        if (direct >= 0 && direct < ARROWS.length) {
            GameApp.directIndicator.setText(ARROWS[direct]);
        }
        if (state == 1) {
            GameApp.directIndicator.setAlpha(1.0F);
        } else if (state == 0) {
            GameApp.directIndicator.setAlpha(0.3F);
        }
    }

    public static void indicator_free() {
        if (GameApp.directIndicator != null && GameApp.directIndicator.getParent() != null) {
            ((ViewGroup) GameApp.directIndicator.getParent()).removeView(GameApp.directIndicator);
        }
        // The field is cleared even when the view has no parent, so later calls do nothing.
        GameApp.directIndicator = null;
    }
}
