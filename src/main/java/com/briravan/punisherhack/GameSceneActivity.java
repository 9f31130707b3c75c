/*
 * Hosts the emulator screen together with a character-select and mode-select front end layered in
 * frame layouts whose visibility is switched during play. onCreate finds the views and reads
 * indicator and button preferences from GameSettings. It then builds either a four-button touch
 * layout or a six-button panel and stores both in static GameApp fields, so they are shared with
 * other classes and built only once while set. SceneFlags decide whether the emulator is shown
 * directly or started behind a loading screen. Touches on the select buttons and texts are routed
 * through onTouch to GameApp.btn_action. onDestroy clears the shared statics so the next creation
 * rebuilds them.
 */
package com.briravan.punisherhack;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrinia.common.AdvancedStick;
import com.talrinia.common.GameApp;
import com.talrinia.common.GameMenu;
import com.talrinia.common.GameSettings;
import com.talrinia.common.Input6ButtonsView;
import com.talrinia.common.InputIndicator;
import com.talrinia.common.SquareTextView;
import com.seleuco.mame4droid.Emulator;
import com.seleuco.mame4droid.v;
import com.seleuco.mame4droid.views.InputView;

import java.util.ArrayList;

/**
 * Listens to touches itself, so a single handler serves the character buttons and the mode texts.
 */
public class GameSceneActivity extends v implements View.OnTouchListener {


    /**
     * Pixel sizes computed once from GameApp.getProperSizeLand and reused for several views.
     */
    private int guyTextSize;
   private int clickTextSize;


    /**
     * Scratch variable reused for each PunisherHelper.getResourceId lookup; its value matters only
     * until the following findViewById.
     */
    private int resourceId;

    private InputView inputView;


    private TextView guyText;
    private TextView codyText;
    private TextView haggarText;


    private FrameLayout emulatorFrame;

    private FrameLayout loadingFrame;

    private LinearLayout playSelectFrame;

    private ProgressBar loadingProgress;

    private LinearLayout modeSelectFrame;

    private Button guyButton;
    private Button codyButton;
    private Button haggarButton;

    private TextView clickMode1Text;
    private TextView mode1Text;
    private TextView clickMode2Text;
    private LinearLayout mode2Frame;

    /**
     * Scratch variable reused for each v.a lookup, including string resources.
     */
    private int viewId;


    private int  currentMode=0;


    //手机返回键按下
    @Override
    public void onBackPressed() {
        // The back key is swallowed entirely, so this screen can only be left through its own
        // controls.
        PunisherHelper.NSLog("ignore Back press as loading!");
    }



    @Override
    public void onCreate(Bundle savedInstanceState)
    {




        Log.i(a, "onCreate "+this);
        super.onCreate(savedInstanceState);

        // Any exception aborts the remaining setup and is logged, but the finally block still runs
        // ActivityLauncher.launch.
        try {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if(getActionBar()==null)
                getSupportActionBar().hide();
            else
                getActionBar().hide();

            // Character-name texts share one size, and the mode texts use clickTextSize minus two
            // further down.
            guyTextSize =GameApp.getProperSizeLand(39);
            clickTextSize =GameApp.getProperSizeLand(43);

            resourceId = PunisherHelper.getResourceId("txt_guy", "id");
            guyText= (TextView) findViewById(resourceId);
            guyText.setTextSize(TypedValue.COMPLEX_UNIT_PX,guyTextSize);

            resourceId = PunisherHelper.getResourceId("txt_cody", "id");
            codyText= (TextView) findViewById(resourceId);
            codyText.setTextSize(TypedValue.COMPLEX_UNIT_PX,guyTextSize);

            resourceId = PunisherHelper.getResourceId("txt_haggar", "id");
            haggarText= (TextView) findViewById(resourceId);
            haggarText.setTextSize(TypedValue.COMPLEX_UNIT_PX,guyTextSize);


            //获取emulator框架
            resourceId = PunisherHelper.getResourceId("EmulatorFrame", "id");
            emulatorFrame = (FrameLayout) findViewById(resourceId);
            // The emulator frame starts hidden and is shown only when no loading phase is needed
            // or when the loading components reveal it.
            emulatorFrame.setVisibility(View.INVISIBLE);

            resourceId = PunisherHelper.getResourceId("InputView", "id");
            inputView = (InputView) findViewById(resourceId);


            //获取loading框架
            resourceId = PunisherHelper.getResourceId("frame_loading", "id");
            loadingFrame = (FrameLayout) findViewById(resourceId);


            //获取playSelect框架
            resourceId = PunisherHelper.getResourceId("frame_playselect", "id");
            playSelectFrame = (LinearLayout) findViewById(resourceId);
            // Initial state: play select is visible while the loading progress bar and mode select
            // are hidden.
            playSelectFrame.setVisibility(View.VISIBLE);

            resourceId = PunisherHelper.getResourceId("progress_loading", "id");
            loadingProgress = (ProgressBar) findViewById(resourceId);
            loadingProgress.setVisibility(View.INVISIBLE);

            //获取modeSelect框架
            resourceId = PunisherHelper.getResourceId("frame_modeselect", "id");
            modeSelectFrame = (LinearLayout) findViewById(resourceId);
            modeSelectFrame.setVisibility(View.INVISIBLE);

            //获取mode2框架
            resourceId = PunisherHelper.getResourceId("frame_mode2", "id");
            mode2Frame = (LinearLayout) findViewById(resourceId);




            //获取按钮
            viewId = v.a("btn_guy", "id");
            guyButton = ((Button)findViewById(viewId));


            viewId = v.a("btn_cody", "id");
            codyButton = ((Button)findViewById(viewId));

            viewId = v.a("btn_haggar", "id");
            haggarButton = ((Button)findViewById(viewId));

            // All three buttons share this activity's onTouch, which tells them apart by the
            // integer tags set next.
            guyButton.setOnTouchListener(this);
            codyButton.setOnTouchListener(this);
            haggarButton.setOnTouchListener(this);

            // Tags 1–3 identify the characters and 104/105 the two mode texts; GameApp.btn_action
            // receives the view and can read these tags.
            guyButton.setTag(1);
            codyButton.setTag(2);
            haggarButton.setTag(3);

            viewId = v.a("txt_click_mode1", "id");
            clickMode1Text = ((TextView) findViewById(viewId));

            viewId = v.a("txt_click_mode2", "id");
            clickMode2Text = ((TextView) findViewById(viewId));

            clickMode1Text.setOnTouchListener(this);
            clickMode2Text.setOnTouchListener(this);

            clickMode1Text.setTag(104);
            clickMode2Text.setTag(105);


            //获取detail-text
            viewId = v.a("txt_mode1", "id");
            mode1Text = ((TextView) findViewById(viewId));

            //如果无网络
            if(!NetworkState.isNetOK){
                //将click1取消，换上加载失败的模式限制字样
                viewId=v.a("txt_detail_mode3", "string");
                // Without network, the first mode text shows a different string resource and
                // carries tag 106 instead of 104, so a tap on it is reported differently, and the
                // second mode is hidden.
                String txt_detailMode3=getString(viewId);
                clickMode1Text.setText(txt_detailMode3);
                clickMode1Text.setTag(106);

                viewId=v.a("txt_txt_mode3", "string");
                String txt_txtMode3=getString(viewId);
                mode1Text.setText(txt_txtMode3);

                mode2Frame.setVisibility(View.INVISIBLE);
            }

            //改字号
            clickMode1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX,clickTextSize-2);
            // Both mode texts use two pixels less than clickTextSize.
            clickMode2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX,clickTextSize-2);


            PunisherHelper.NSLog("   setSelection setSelection  初期化！！！  "+clickMode1Text);


                    // Publishes this activity as the current emulator host in a static field;
                    // onDestroy sets it back to null.
                    GameApp.mame4droid =this;


            //----------------isShowIndicatorと　isFullscreen をとる---------------------

            String str_temp = GameSettings.sharedPreferences.getString("PREF_SHOW_INDICATOR", "1");

            // Indicator shows unless the preference is set to something other than "1", the
            // default.
            if (str_temp.equals("1")) {
                // show indicator
                InputIndicator.isShowIndicator = true;
            } else {
                InputIndicator.isShowIndicator = false;
            }


            // The fullscreen flag is true only when the scaling preference equals "2", which is
            // also its default.
            if (GameSettings.sharedPreferences.getString("PREF_LANDSCAPE_SCALING_MODE_4", "2").equals("2")) {
                // scaling fullscreen
                InputIndicator.isFullscreen = true;
            } else {
                InputIndicator.isFullscreen = false;
            }


            // indicator_init runs before indicator_adjust, so adjustment works on freshly
            // initialised indicator state using both flags set above.
            InputIndicator.indicator_init();

            InputIndicator.indicator_adjust();


             // Chooses between the separate square buttons and the six-button panel; only one of
             // the two is set up per creation.
             if (!SceneFlags.useSixButtonPanel) {
                // Set up only when the shared static is null, which holds on first creation and
                // after onDestroy has cleared it.
                if(GameApp.layoutButton==null){
                    //------------------布局------------------------------
                    viewId = v.a("layout_button", "id");
                    GameApp.layoutButton= (LinearLayout) findViewById(viewId);


                    // Forces the button container to a square of getProperSizeLand(600) pixels on
                    // each side, overriding the layout XML.
                    FrameLayout.LayoutParams params= (FrameLayout.LayoutParams)GameApp.layoutButton.getLayoutParams();
                    params.width=GameApp.getProperSizeLand(600);
                    params.height=GameApp.getProperSizeLand(600);
                    GameApp.layoutButton.setLayoutParams(params);

                }

                if(GameApp.inputButton==null){
                    GameApp.inputButton=new ArrayList<>();

                    viewId = v.a("inputbtn_a", "id");
                    // Views are found by id; the variable names and tags give the pad value, not
                    // the letter in the id.
                    SquareTextView button8192 = (SquareTextView) findViewById(viewId);
                    // Tags are the pad bit values sent for each button; AB sends 24576
                    // (8192 + 16384), as on the six-button panel.
                    button8192.setTag(8192);

                    viewId = v.a("inputbtn_b", "id");
                    SquareTextView button16384 = (SquareTextView) findViewById(viewId);
                    button16384.setTag(16384);

                    viewId = v.a("inputbtn_c", "id");
                    SquareTextView button24576 = (SquareTextView) findViewById(viewId);
                    button24576.setTag(24576);

                    viewId = v.a("inputbtn_d", "id");
                    SquareTextView button4096 = (SquareTextView) findViewById(viewId);
                    button4096.setTag(4096);

                    GameApp.inputButton.add(button8192);
                    GameApp.inputButton.add(button16384);
                    GameApp.inputButton.add(button24576);
                    GameApp.inputButton.add(button4096);

                    // initRectInputBtn receives the list while it still holds all four buttons;
                    // the AB button may be removed from it afterwards.
                    PunisherHelper.NSLog(" size:"+GameApp.inputButton.size());


                    //在此初始化一次rect
                    AdvancedStick.initRectInputBtn(GameApp.inputButton);

                    //字号初期化
                    button8192.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            GameApp.getProperSizeLand(31));
                    button16384.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            GameApp.getProperSizeLand(31));
                    button24576.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            GameApp.getProperSizeLand(31));
                    button4096.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            GameApp.getProperSizeLand(31));



                    //---------------------按钮框帧---------------------

                    String para_addButtonAB = GameSettings.sharedPreferences.getString("PREF_ADD_BUTTON_AB", "0");
                    // With the AB preference at its default "0", the AB button is hidden and
                    // removed from the shared list, leaving three active buttons.
                    if(para_addButtonAB.equals("0")){
                        button24576.setVisibility(View.INVISIBLE);
                        GameApp.inputButton.remove(button24576);
                    }else {
                        button24576.setVisibility(View.VISIBLE);
                    }

                    //按钮显示框
                    if (!GameSettings.sharedPreferences.getString("PREF_SHOW_BUTTONFRAME", "1").equals("1")) {
                        // Setting the background to null removes the button frame drawable
                        // entirely; the text is still drawn.
                        button8192.setBackgroundDrawable(null);
                        button16384.setBackgroundDrawable(null);
                        button24576.setBackgroundDrawable(null);
                        button4096.setBackgroundDrawable(null);
                    }


                }
             }else {

               // In the six-button branch the shared list is only created empty; the buttons live
               // in panel6Button instead.
               if(GameApp.inputButton==null){
                   GameApp.inputButton=new ArrayList<>();
               }
               ////// init input panel
               viewId = v.a("inputbtn_6", "id");
               GameApp.panel6Button = ((Input6ButtonsView) findViewById(viewId));


               // Each call fills a numbered panel slot with a label and the pad value to send;
               // slots 4 is left untouched here.
               GameApp.panel6Button.setButton(1, "B", 16384, false);
               GameApp.panel6Button.setButton(2, "A", 8192, false);
               GameApp.panel6Button.setButton(3, "→→", 64, false);
               GameApp.panel6Button.setButton(6, "C", 4096, false);

               String addButtonAB = GameSettings.sharedPreferences.getString("PREF_ADD_BUTTON_AB", "0");

               if (!addButtonAB.equals("0")) {
                   GameApp.panel6Button.setButton(5, "AB", 24576, false);
               } else {
                   // When AB is disabled, slot 5 still gets a call, with an empty label and
                   // GameApp.TAG_NO_USE as its value.
                   GameApp.panel6Button.setButton(5, "", GameApp.TAG_NO_USE, false);
               }
               PunisherHelper.NSLog("   PREF_ADD_BUTTON_AB  ===  " + addButtonAB);
            }



            // Without a loading phase the emulator frame is shown at once and both the loading and
            // play-select frames are hidden.
            if(!SceneFlags.needLoading) {
                //不加载等画面

                loadingFrame.setVisibility(View.INVISIBLE);
                emulatorFrame.setVisibility(View.VISIBLE);

                playSelectFrame.setVisibility(View.INVISIBLE);

            }else{

                // The loading components must be registered before startMyGame(0) so the loading
                // screen can later swap to the emulator frame.
                GameApp.initLoadingComponent(emulatorFrame,loadingFrame,inputView,loadingProgress);
                PunisherHelper.NSLog("    起動一次　！！！　 起動一次　！！！  "+this);

                GameApp.startMyGame(0);

                // Re-assigns the same activity already stored above.
                GameApp.mame4droid=GameSceneActivity.this;
            }



            resourceId = PunisherHelper.getResourceId("btn_menubutton", "id");
            Button menuButton = (Button) findViewById(resourceId);

            // The menu button is hidden but still gets its listener, so making it visible
            // elsewhere is enough to enable it.
            menuButton.setVisibility(View.INVISIBLE);

            menuButton.setOnClickListener(new MenuButtonListener(this));


        }catch (Exception e){
            Log.i(a, "error12:"+e.getMessage());

        }finally {

           // Runs whether or not setup succeeded, so the launch call with mode 2 happens on every
           // creation.
           ActivityLauncher.launch(this,2);


        }

    }


    @Override
    protected void onDestroy() {



        try {
            // super.onDestroy is called first; the clean-up below runs afterwards inside the same
            // try, so one failing step skips the remaining ones.
            super.onDestroy();

            GameApp.mame4droid =null;

            // finishAndRemoveTask exists only from API 21, so older devices fall back to finish.
            if (Build.VERSION.SDK_INT >= 21)
                super.finishAndRemoveTask();
            else
                super.finish();

            // Clearing these statics is what lets the next onCreate rebuild the button layout and
            // input list.
            GameApp.layoutButton =null;

            // The null check is needed because only the six-button branch assigns panel6Button.
            if (GameApp.panel6Button != null)
                GameApp.panel6Button.destroyDrawingCache();
            GameApp.panel6Button = null;

            //直接在此释放
            InputIndicator.indicator_free();

            GameMenu.release_menu();

            GameApp.releaseLoadingComponent();

            GameApp.inputButton=null;
            GameApp.directIndicator=null;


            // The emulator is resumed before the value pulse below so that it processes the
            // change.
            Emulator.resume();

            // Value 1 is held for about 100 ms on the calling thread and then reset to 0; an
            // interruption only shortens the wait and is printed.
            Emulator.setValue(2, 1);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Emulator.setValue(2, 0);

        }catch (Exception e){
            Log.i(a, "onDestroyError:"+e.getLocalizedMessage());
        }finally {

            // Both collection requests run even when clean-up threw, followed by the destroy log.
            System.gc();
            System.gc();
            Log.i(a, "onDestroy "+this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(a, " onNewIntent "+this);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        Log.i(a, "onPause "+this);
        super.onPause();
    }

    @Override
    protected void onResume() {

        Log.i(a, "onResume "+this);

        super.onResume();

        // When SceneFlags say play select should not be shown, the frame is hidden on every
        // resume, including after returning from another screen.
        if(!SceneFlags.showPlaySelect){
            if (playSelectFrame!=null) {
                playSelectFrame.setVisibility(View.INVISIBLE);
                PunisherHelper.NSLog(" frame_playselect set to INVISIBLE ! ");
            }
        }

        // Only logs the input view's visibility; nothing is changed here.
        if (inputView.getVisibility()==View.GONE){
            PunisherHelper.NSLog("  getVisibility() == View.GONE   "+inputView);

        }else
            PunisherHelper.NSLog("  not  View.VISIBLE  "+inputView.getVisibility());

    }

    @Override
    protected void onStart() {
        Log.i(a, "onStart "+this);
        super.onStart();
        // Navigation hiding and ActivityHelper.prepare run on every start, after super.onStart.
        GameApp.hideNavigation(this);
        ActivityHelper.prepare(this,true);
    }


    @Override
    protected void onStop() {
        Log.i(a, "onStop "+this);
        super.onStop();
    }





    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // orgColor stays 0 except for plain TextViews, where it is read on every event before the
        // action switch.
        int orgColor=0,targetKind;

        // Button is checked first because it is itself a TextView; without that order buttons
        // would be treated as text (102) instead of 101. Other non-text, non-layout views also get
        // 101, and LinearLayouts get 103.
        if(!(v instanceof Button)){
            if(!(v instanceof TextView)){
                if(!(v instanceof LinearLayout)){
                    targetKind=101;
                }else {
                    targetKind=103;
                    PunisherHelper.NSLog(" ff gg ee dd gg! ");

                }
            }else {
                orgColor = ((TextView)v).getDrawingCacheBackgroundColor();
                targetKind=102;
            }

        }else {
            targetKind=101;
        }

        // The switch relies on fall-through: DOWN drops into MOVE's break, and UP drops into the
        // CANCEL branch.
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // 101 darkens the existing background with a translucent black filter, 102
                // replaces it with translucent white, and 103 only redraws.
                if (targetKind==101) {
                    v.getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                    v.invalidate();
                }else if (targetKind==102){
                    v.setBackgroundColor(Color.argb(100, 255, 255, 255));
                    v.invalidate();
                }else {
                    v.invalidate();
                }

            case MotionEvent.ACTION_MOVE:
                break;
            // btn_action receives the view, its kind and both select frames, so it can switch
            // between play select and mode select.
            case MotionEvent.ACTION_UP:
                GameApp.btn_action(v,targetKind,playSelectFrame,modeSelectFrame);
            // Reached by both UP and CANCEL, so an aborted touch restores the look without calling
            // btn_action.
            case MotionEvent.ACTION_CANCEL:

                if (targetKind==101) {
                    v.getBackground().clearColorFilter();
                }else if (targetKind==102){
                    v.setBackgroundColor(orgColor);
                }

                v.invalidate();
                break;
        }
        // Returning true consumes every event, so no click listener on these views would fire.
        return true;
    }

}
