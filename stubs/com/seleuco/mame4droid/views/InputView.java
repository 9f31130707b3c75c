/*
 * Stand-in for the emulator engine's picture and touch surface, which is not rebuilt here: a plain
 * view that layouts can inflate.
 */
package com.seleuco.mame4droid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class InputView extends View {
    public InputView(Context context) {
        super(context);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
