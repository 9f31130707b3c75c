/*
 * Draws up to six round buttons in a 3x2 grid and turns multi-touch into pad bits for player 0.
 * setButton gives a slot a label, a bit tag and whether it is sticky. A slot with no label is
 * neither drawn nor pressed. Each touch event works out which slots are under a finger, toggles
 * sticky slots on a new press, and merges the changed bits into AdvancedStick.pad_data_0, which it
 * shares with the stick, before sending the pad to the emulator.
 */
package com.talrinia.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.seleuco.mame4droid.Emulator;

/**
 * Six buttons in two rows, slots 1-3 on top and 4-6 below. Every pointer presses the slot under
 * it; the tags of the pressed slots are set in the pad and sent to the emulator as player 0.
 */
public class Input6ButtonsView extends View {
    private final String[] labels = new String[6];
    private final int[] tags = new int[6];
    private final boolean[] sticky = new boolean[6];
    private final boolean[] pressed = new boolean[6];
    /**
     * Sticky slots that are switched on.
     */
    private final boolean[] latched = new boolean[6];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Input6ButtonsView(Context context) {
        super(context);
    }

    public Input6ButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Slots are numbered 1-6. A slot of 0 or 7 falls outside the arrays and throws.
     */
    public void setButton(int slot, String label, int tag, boolean isSticky) {
        labels[slot - 1] = label;
        tags[slot - 1] = tag;
        sticky[slot - 1] = isSticky;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3F;
        float cellHeight = getHeight() / 2F;
        float radius = Math.min(cellWidth, cellHeight) * 0.42F;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius * 0.7F);
        for (int i = 0; i < 6; i++) {
            if (labels[i] == null) {
                continue;
            }
            float cx = cellWidth * (i % 3 + 0.5F);
            // Integer division picks the row. Slots 0-2 sit half a cell down, and slots 3-5 sit
            // one and a half cells down.
            float cy = cellHeight * (i / 3 + 0.5F);
            boolean lit = pressed[i] || latched[i];
            paint.setColor(lit ? Color.rgb(230, 120, 20) : Color.argb(150, 60, 60, 60));
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(Color.WHITE);
            // Shifts the baseline by half the text height, so the label is centred vertically on
            // the circle.
            canvas.drawText(labels[i], cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        boolean[] now = new boolean[6];
        boolean anySet = false;
        for (int p = 0; p < event.getPointerCount(); p++) {
            // A pointer that is lifting is still reported in this event, so it is left out. On
            // ACTION_UP and ACTION_CANCEL every pointer is left out.
            boolean lifting = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_POINTER_UP && p == event.getActionIndex();
            // The cast truncates toward zero, so a pointer just left of or above the view still
            // maps to column or row 0. A pointer past the right or bottom edge is dropped by the
            // bounds check.
            int column = (int) (event.getX(p) * 3 / getWidth());
            int row = (int) (event.getY(p) * 2 / getHeight());
            if (!lifting && column >= 0 && column < 3 && row >= 0 && row < 2 && labels[row * 3 + column] != null) {
                now[row * 3 + column] = true;
            }
        }
        // Only the bits of this view's slots are cleared and set, so bits set by other input in
        // the shared pad stay. Example: the stick holds 0x10 and a slot tagged 0x1 is pressed,
        // giving 0x11. On release, before is 0x1 and after is 0, so the pad goes back to 0x10.
        int before = 0;
        int after = 0;
        for (int i = 0; i < 6; i++) {
            anySet |= labels[i] != null;
            before |= pressed[i] || latched[i] ? tags[i] : 0;
            // A sticky slot toggles only on the event where it goes from unpressed to pressed. A
            // finger held on it does not flip it again on every move.
            if (sticky[i] && now[i] && !pressed[i]) {
                latched[i] = !latched[i];
            }
            pressed[i] = now[i];
            after |= pressed[i] || latched[i] ? tags[i] : 0;
        }
        int pad = AdvancedStick.pad_data_0 & ~before | after;
        // The emulator is only told when the pad value actually changes.
        if (pad != AdvancedStick.pad_data_0) {
            AdvancedStick.pad_data_0 = pad;
            Emulator.setPadData(0, pad);
        }
        invalidate();
        // Returns false when no slot has a label, so the touch is not consumed by this view.
        return anySet;
    }
}
