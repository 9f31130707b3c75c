/*
 * A square, bold TextView used as an on-screen game button that also tracks button modes.
 * setPressed with isScale false only swaps colours and background. With isScale true, a press runs
 * at most one state change until a release clears actionBusy: one tag toggles autofire, and
 * A_PLUS_OUTZONE cycles unpressed, autofire and keep-press. setPressedLand toggles keep-press with
 * a larger text size. The clear methods force a button back to unpressed and write to Emulator and
 * AdvancedStick.buttonKeepPress, which other classes share.
 */
package com.talrinia.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.briravan.punisherhack.PunisherHelper;
import com.seleuco.mame4droid.Emulator;

public class SquareTextView extends TextView {
    public static final int STATUS_UNPRESS=0;
    public static final int STATUS_AUTOFIRE=1;
    public static final int STATUS_KEEPPRESS=2;

    /**
     * Used by both the outzone cycle and setPressedLand; the clear methods reset it to
     * STATUS_UNPRESS.
     */
    public int currentStatus=STATUS_UNPRESS;

    private boolean autofireOn;
    /**
     * Set on a handled press and cleared only by a release, so repeated press events without a
     * release are ignored.
     */
    private boolean actionBusy;

    //触摸区域
    public Rect rect;

    private int screenWidth;

    public SquareTextView(Context context) {
        super(context);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public SquareTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Turns off the toggle autofire and restores the unpressed look, without touching
     * currentStatus.
     */
    public void clearAutofire(){
        this.setTextColor(Color.parseColor("#777777"));
        this.setBackgroundResource(
                PunisherHelper.getResourceId("por_button", "drawable"));
        autofireOn=false;
        //强制解除该功能
        Emulator.setValue(31, 0);
        PunisherHelper.NSLog(" 強制連射解除！！！ ");
    }
    /**
     * Resets the outzone cycle to S1 and unpressed; pad data is zeroed only when a keep-press was
     * active.
     */
    public void clearFireOutzone(){
        this.setTextColor(Color.parseColor("#777777"));
        this.setBackgroundResource(
                PunisherHelper.getResourceId("por_button", "drawable"));
        this.setText("S1");
        Emulator.setValue(31, 0);

        currentStatus = STATUS_UNPRESS;

        if(AdvancedStick.buttonKeepPress!=-1){
            AdvancedStick.buttonKeepPress=-1;
            Emulator.setPadData(0, 0L);
        }

        PunisherHelper.NSLog("outzone 強制解除！");
    }

    /**
     * Unlike clearFireOutzone it leaves colours and background alone, restoring only status and
     * the normal 31 text size.
     */
    public void clearFireTumble(){


        currentStatus = STATUS_UNPRESS;
        // A keep-press still active is released through AdvancedStick.clearAllInputOnce instead of
        // writing pad data directly.
        if(AdvancedStick.buttonKeepPress!=-1){
            AdvancedStick.buttonKeepPress=-1;
            PunisherHelper.NSLog(" 強制　unpress A ! ");
            AdvancedStick.clearAllInputOnce();
        }

        //重新设置size
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                GameApp.getProperSizeLand(31));
        PunisherHelper.NSLog(" tumble 強制解除！");
    }





    //使其为正方形
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Height is forced to the measured width, so the layout width decides the button's size;
        // the bold typeface is reapplied on every measure.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int measuredWidth = getMeasuredWidth();
        setMeasuredDimension(measuredWidth, measuredWidth);
        setTypeface(null, Typeface.BOLD);
    }


    /**
     * Overloads View.setPressed rather than overriding it, so the framework's own pressed handling
     * does not call this.
     */
    public void setPressed(boolean pressed,boolean isScale) {

        // The tag holds the button's pad value or a special code, converted with
        // PunisherHelper.objToInt.
        int tag= PunisherHelper.objToInt(this.getTag());
        if (!isScale){
            // 仅改变显示
            if(pressed){
                this.setTextColor(Color.parseColor("#FFFFFF"));
                this.setBackgroundResource(
                        PunisherHelper.getResourceId("por_button_press", "drawable"));
            }else {
                this.setTextColor(Color.parseColor("#777777"));
                this.setBackgroundResource(
                        PunisherHelper.getResourceId("por_button", "drawable"));
            }
           return;
        }

        // 主动操作
        if (pressed){
            if(actionBusy){
                PunisherHelper.NSLog("処理不要アクション！");
                return;
            }
            actionBusy=true;

            // Tag 5418 alternates autofire on and off on each separate press.
            if (tag == 5418){
                if(!autofireOn){
                    this.setTextColor(Color.parseColor("#FFFFFF"));
                    this.setBackgroundResource(
                            PunisherHelper.getResourceId("por_button_press", "drawable"));
                    autofireOn=true;
                    //开启该功能
                    Emulator.setValue(31, 3);
                    PunisherHelper.NSLog(" 連射設置！！！ ");
                }else {
                    this.setTextColor(Color.parseColor("#777777"));
                    this.setBackgroundResource(
                            PunisherHelper.getResourceId("por_button", "drawable"));
                    autofireOn=false;
                    //关闭该功能
                    Emulator.setValue(31, 0);
                    PunisherHelper.NSLog(" 連射解除！！！ ");
                }
                return;
            }

            // Each press advances one step: UNPRESS to AUTOFIRE (pressed look, autofire on),
            // AUTOFIRE to KEEPPRESS (S2, autofire off, keep 8192), KEEPPRESS back to UNPRESS (S1,
            // normal look).
            if (tag == InputIndicator.A_PLUS_OUTZONE){
                switch (currentStatus){
                    case STATUS_UNPRESS:
                        this.setTextColor(Color.parseColor("#FFFFFF"));
                        this.setBackgroundResource(
                                PunisherHelper.getResourceId("por_button_press", "drawable"));
                        //开启连射
                        Emulator.setValue(31, 3);
                        PunisherHelper.NSLog("outzone 連射！");

                        currentStatus = STATUS_AUTOFIRE;
                        // Clears any keep-press so only autofire is active in this state.
                        AdvancedStick.buttonKeepPress=-1;
                        return;

                    case STATUS_AUTOFIRE:
                        this.setText("S2");
                        //关闭连射
                        Emulator.setValue(31, 0);
                        AdvancedStick.buttonKeepPress=8192;
                        PunisherHelper.NSLog("outzone キープ！");

                        currentStatus = STATUS_KEEPPRESS;
                        return;

                    case STATUS_KEEPPRESS:
                        this.setText("S1");
                        this.setTextColor(Color.parseColor("#777777"));
                        this.setBackgroundResource(
                                PunisherHelper.getResourceId("por_button", "drawable"));
                        //关闭连射
                        Emulator.setValue(31, 0);
                        PunisherHelper.NSLog("outzone unpress！");

                        currentStatus = STATUS_UNPRESS;
                        AdvancedStick.buttonKeepPress=-1;
                        return;
                }
            }
        }else {
            // A release does not change any mode; it only re-arms the next press.
            actionBusy=false;
          }
        }


    /**
     * For tags other than the two special ones, pressing with isScale true only sets actionBusy;
     * this method handles the keep-press toggle separately.
     */
    public void setPressedLand(boolean pressed) {
        if(pressed) {
            if (actionBusy) {
                PunisherHelper.NSLog("処理不要アクション！");
                return;
            }
            actionBusy = true;

            // Only UNPRESS and KEEPPRESS are handled; in STATUS_AUTOFIRE a press does nothing but
            // still sets actionBusy until the release.
            switch (currentStatus){
                case STATUS_UNPRESS :{
                    //进入tumble
                    AdvancedStick.buttonKeepPress=8192;
                    PunisherHelper.NSLog("TumblePop キープ！");

                    currentStatus = STATUS_KEEPPRESS;
                    this.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            GameApp.getProperSizeLand(58));
                    return;
                }
                // Leaving keep-press returns the text to the same 31 size that clearFireTumble
                // restores.
                case STATUS_KEEPPRESS:{
                    PunisherHelper.NSLog("TumblePop unpress！");
                    currentStatus = STATUS_UNPRESS;

                    AdvancedStick.buttonKeepPress=-1;

                    this.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            GameApp.getProperSizeLand(31));
                    return;
                }


            }

          }else {
            actionBusy = false;
        }


    }


}
