/*
 * Turns touches on an on-screen stick into direction and fire bits in AdvancedStick.pad_data_0 and
 * pushes them to pad 0 through Emulator.setPadData. handleInput walks every pointer of each
 * MotionEvent. Outside arcade mode every pointer goes to handleDirectTouch; in arcade mode,
 * pointers in the right quarter go to handleButton and the rest to handleDirectTouch.
 * handleDirectTouch anchors the stick center at the first touch and sets directions once the
 * finger leaves the dead zone. Outside arcade mode it sets bits 16384 and 8192 while touching; on
 * release, 8192 is cleared at once and 16384 by a delayed task. All state lives in static
 * AdvancedStick fields shared across calls.
 */
package com.talrinia.common;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.briravan.punisherhack.PunisherHelper;
import com.seleuco.mame4droid.Emulator;
import com.seleuco.mame4droid.views.InputView;

public class AdvStickForP47 extends AdvancedStick {
    /**
     * Holds the handler for a pending stop task. A new touch sets it to null together with that
     * task.
     */
    private static Handler handler;
    /**
     * When true, auto-fire handling is skipped and right-quarter touches become buttons.
     */
    public static boolean isArcadeMode = false;
    private static Runnable pendingStopTask;

    /**
     * Returns the updated pad bits.
     */
    private static int handleDirectTouch(int action, int actionPointerId, int pointerId, int x, int y) {
        // && binds tighter than ||, so the pointer check applies only to ACTION_POINTER_UP.
        // ACTION_UP and ACTION_CANCEL always release the stick. Every other action, including a
        // move or another pointer's ACTION_POINTER_UP, takes the else branch. The method runs once
        // per pointer in the event, so a release is repeated for each pointer.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP && actionPointerId == AdvancedStick.activePointerId || action == MotionEvent.ACTION_CANCEL) {
            // Clearing the id lets the next touch anchor a new center.
            AdvancedStick.activePointerId = -1;
            AdvancedStick.direct_pre = -1;
            AdvancedStick.direct_cur = 0;
            AdvancedStick.lastTouch.x = 0;
            AdvancedStick.lastTouch.y = 0;
            AdvancedStick.pad_data_0 &= ~LEFT;
            AdvancedStick.pad_data_0 &= ~RIGHT;
            AdvancedStick.pad_data_0 &= ~UP;
            AdvancedStick.pad_data_0 &= ~DOWN;
            if (!isArcadeMode) {
                AdvancedStick.pad_data_0 &= ~8192;
                // Reuses the handler while a stop task is pending and replaces that task, so only
                // the newest one runs.
                if (pendingStopTask == null) {
                    handler = new Handler();
                } else {
                    handler.removeCallbacks(pendingStopTask);
                }

                // stop auto-fire a while after the stick is released
                pendingStopTask = new Runnable() {
                    @Override
                    public final void run() {
                        AdvancedStick.pad_data_0 &= ~16384;
                        Emulator.setPadData(0, AdvancedStick.pad_data_0);
                        PunisherHelper.NSLog(" stopShooting ");
                    }
                };
                handler.postDelayed(pendingStopTask, 2586L);
            }

            InputIndicator.dealDirectIndicator(direct_cur, 0);
        } else {
            // Bit 16384 is set on every touch event. The Emulator.setValue call and bit 8192
            // happen only when isButtonAAutoOn is false; since this sets the flag, later events
            // skip them.
            if (!isArcadeMode) {
                AdvancedStick.pad_data_0 |= 16384;
                if (!InputIndicator.isButtonAAutoOn) {
                    Emulator.setValue(0x1F, 3);
                    AdvancedStick.pad_data_0 |= 8192;
                    InputIndicator.isButtonAAutoOn = true;
                    PunisherHelper.NSLog("　連射開始！！！　");
                }

                // A touch before the stop task has run cancels it, so bit 16384 stays set. The
                // null handler and task then tell the next release to create a fresh handler.
                if (handler != null) {
                    handler.removeCallbacks(pendingStopTask);
                    handler = null;
                    pendingStopTask = null;
                }
            }

            InputIndicator.dealDirectIndicator(-902, 1);
            // The first pointer to arrive while none is active becomes the stick, and its position
            // becomes the center. A direct_pre of -1 makes the next move outside the dead zone
            // take the changed-direction branch.
            if (AdvancedStick.activePointerId == -1) {
                AdvancedStick.stickCenter.x = x;
                AdvancedStick.stickCenter.y = y;
                AdvancedStick.activePointerId = pointerId;
                AdvancedStick.direct_pre = -1;
            } else if (pointerId == AdvancedStick.activePointerId) {
                int dx = x - AdvancedStick.stickCenter.x;
                int dy = y - AdvancedStick.stickCenter.y;
                // Each axis is checked separately, so the dead zone is a square. Inside the full
                // zone but outside its inner half the previous direction bits are kept. Example
                // with deadZone 40: an offset of (30, 0) keeps them, and (15, 10) clears them.
                if (Math.abs(dx) <= AdvancedStick.deadZone && Math.abs(dy) <= AdvancedStick.deadZone) {
                    float halfDeadZone = AdvancedStick.deadZone * 0.5F;
                    if (Math.abs(dx) <= halfDeadZone && Math.abs(dy) <= halfDeadZone) {
                        AdvancedStick.pad_data_0 &= ~LEFT;
                        AdvancedStick.pad_data_0 &= ~RIGHT;
                        AdvancedStick.pad_data_0 &= ~UP;
                        AdvancedStick.pad_data_0 &= ~DOWN;
                    }
                } else {
                    AdvancedStick.pad_data_0 = padDataForOffset(dx, dy, AdvancedStick.pad_data_0);
                    if (AdvancedStick.direct_cur == AdvancedStick.direct_pre) {
                        // Squared distances avoid a square root. Example: center (100,100) and
                        // last touch (130,100) give 900. A touch at (140,100) gives 1600 and calls
                        // updateDirection; a touch at (120,100) gives 400 and does not.
                        int distanceSquared = dx * dx + dy * dy;
                        int lastDistanceSquared = (AdvancedStick.lastTouch.x - AdvancedStick.stickCenter.x) * (AdvancedStick.lastTouch.x - AdvancedStick.stickCenter.x) + (AdvancedStick.lastTouch.y - AdvancedStick.stickCenter.y) * (AdvancedStick.lastTouch.y - AdvancedStick.stickCenter.y);
                        if (distanceSquared > lastDistanceSquared) {
                            updateDirection(x, y, AdvancedStick.direct_cur);
                        }
                    } else {
                        updateDirection(x, y, AdvancedStick.direct_cur);
                        InputIndicator.dealDirectIndicator(direct_cur, -901);
                    }

                    // lastTouch and direct_pre change only outside the dead zone.
                    AdvancedStick.lastTouch.x = x;
                    AdvancedStick.lastTouch.y = y;
                    AdvancedStick.direct_pre = AdvancedStick.direct_cur;
                }
            }
        }

        return AdvancedStick.pad_data_0;
    }

    /**
     * Returns false only when no InputView is available, that is, none was stored earlier and
     * targetView is null. Otherwise it handles the event and returns true.
     */
    public static boolean handleInput(View view, MotionEvent event, InputView targetView) {
        if (inputView == null) {
            initialize(targetView);
        }

        PunisherHelper.NSLog("view is:" + view.getClass().getName());
        if (inputView == null) {
            return false;
        } else {
            int action = event.getAction();
            int actionMasked = action & MotionEvent.ACTION_MASK;
            // Pointer index of the pointer this action refers to, taken from the action bits.
            int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            int actionPointerId;
            try {
                actionPointerId = event.getPointerId(index);
            } catch (Throwable e) {
                // If the id lookup throws, the raw pointer index stands in as the id.
                actionPointerId = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            }

            // Every slot of pointerActive is cleared before pointers are processed. Slots still
            // false afterwards count as released in the cleanup loop below.
            for(index = 0; index < 10; ++index) {
                previousPointerButtons[index] = pointerButtons[index];
                AdvancedStick.pointerActive[index] = false;
            }

            setInputOffset(event);

            for(index = 0; index < event.getPointerCount(); ++index) {
                int touchPointerId = event.getPointerId(index);
                // The offsets set by setInputOffset are added to the raw coordinates before any
                // hit testing.
                int touchX = (int)event.getX(index) + AdvancedStick.inputOffsetX;
                int touchY = (int)event.getY(index) + AdvancedStick.inputOffsetY;
                // Example: with a measured width of 1000, touches with x above 750 go to
                // handleButton.
                if (isArcadeMode && touchX > inputView.getMeasuredWidth() * 0.75F) {
                    handleButton(actionMasked, actionPointerId, touchPointerId, touchX, touchY, true);
                } else {
                    handleDirectTouch(actionMasked, actionPointerId, touchPointerId, touchX, touchY);
                }
            }

            // release buttons of pointers that are gone, unless another pointer still holds them
            for(index = 0; index < AdvancedStick.pointerActive.length; ++index) {
                if (!AdvancedStick.pointerActive[index] && pointerButtons[index] != 0) {
                    boolean unshared = true;

                    // Stops at the first other slot that shares any bit with this one.
                    for(int other = 0; other < 10 && unshared; ++other) {
                        if (other != index) {
                            if ((pointerButtons[other] & pointerButtons[index]) == 0) {
                                unshared = true;
                            } else {
                                unshared = false;
                            }
                        }
                    }

                    if (unshared) {
                        // Only this slot's button bits are removed from the pad. Direction bits
                        // are left to handleDirectTouch.
                        AdvancedStick.pad_data_0 &= ~pointerButtons[index];
                    }

                    pointerButtons[index] = 0;
                    previousPointerButtons[index] = 0;
                }
            }

            // Pushed once per event, after all pointers and releases have been applied.
            Emulator.setPadData(0, AdvancedStick.pad_data_0);
            return true;
        }
    }

    /**
     * Keeps the first view it is given. Both stick angles are reset to 45 on every call.
     */
    public static void initialize(InputView view) {
        if (inputView == null) {
            inputView = view;
        }

        AdvancedStick.horizontalAngle = 45.0F;
        AdvancedStick.verticalAngle = 45.0F;
    }
}
