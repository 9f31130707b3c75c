/*
 * Runs the title menu. onCreate loads a layout chosen by PunisherHelper.isPortraitSpecial, finds
 * the buttons by resource name, gives each a numeric tag and registers this activity as their
 * touch listener. onTouch darkens a button while it is pressed; on release it maps the tag to the
 * next activity or, for 905, toggles the four submenu buttons together. Lifecycle methods refresh
 * the ranking once on the first start, call AdmobTEMP.instance.show() on resume when toShowAdmob
 * is set, and pass scores to RankingSave on every resume.
 */
package com.briravan.punisherhack;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.talrinia.common.AboutInputActivity;
import com.talrinia.common.GameApp;
import com.talrinia.common.RankingRead;
import com.talrinia.common.RankingSave;

public class MainActivity extends AppCompatActivity implements View.OnTouchListener {
    private Button btnStart;
    private Button btnSettings;
    private Button btnRanking;
    private Button btnInputDescription;
    private Button btnBasicGuide;
    private Button btnMenuTop, btnLogo;
    /**
     * Scratch value reused for every lookup by name, so it only holds the last id looked up.
     */
    private int resourceId;
    /**
     * Set in onCreate and cleared on the first onStart, so RankingRead.refreshTop runs once per
     * activity instance rather than on every return to this screen.
     */
    private boolean refreshOnStart;

    @Override
    public void onBackPressed(){
        // When ActivityLauncher.interceptBack is set, back goes to ActivityLauncher.handleBack and
        // the activity is not finished here.
        if(ActivityLauncher.interceptBack){
            ActivityLauncher.handleBack(this);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   	WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setTheme(R.style.AppTheme_NoActionBar);
        // The portrait layout replaces the default one only when isPortraitSpecial is set; both
        // are found by name rather than through R.layout.
        resourceId = PunisherHelper.getResourceId("activity_main","layout");
        if(PunisherHelper.isPortraitSpecial){
            resourceId = PunisherHelper.getResourceId("activity_main_por","layout");
        }
        setContentView(resourceId);
        // Hides whichever action bar is in use: the framework one if present, otherwise the
        // support one.
        if(this.getActionBar() == null){
            this.getSupportActionBar().hide();
        }
        else{
            this.getActionBar().hide();
        }
        // Any exception while wiring the views is logged and onCreate carries on, so a failed
        // lookup leaves the buttons after it unset.
        try{
            resourceId = PunisherHelper.getResourceId("btn_start","id");
            btnStart = ((Button)this.findViewById(resourceId));
            btnStart.setOnTouchListener(this);
            // The start and logo buttons both carry tag 901, so either one opens
            // GameSceneActivity.
            btnStart.setTag(901);
            resourceId = PunisherHelper.getResourceId("btn_logo","id");
            btnLogo = ((Button)this.findViewById(resourceId));
            btnLogo.setOnTouchListener(this);
            btnLogo.setTag(901);
            // A failure in GameApp.initMyFiles is caught here, so it does not stop the remaining
            // buttons from being wired.
            try{
                GameApp.initMyFiles(this);
            }
            catch (Exception exx){
                PunisherHelper.NSLog("error_init:" +  exx.getLocalizedMessage());
            }
            resourceId = PunisherHelper.getResourceId("btn_menutop","id");
            btnMenuTop = ((Button)this.findViewById(resourceId));
            btnMenuTop.setOnTouchListener(this);
            btnMenuTop.setTag(905);

            resourceId = PunisherHelper.getResourceId("btn_basicguide","id");
            btnBasicGuide = ((Button)this.findViewById(resourceId));
            btnBasicGuide.setOnTouchListener(this);
            btnBasicGuide.setTag(903);
            resourceId = PunisherHelper.getResourceId("btn_inputdescription","id");
            btnInputDescription = ((Button)this.findViewById(resourceId));
            btnInputDescription.setOnTouchListener(this);
            btnInputDescription.setTag(902);
            resourceId = PunisherHelper.getResourceId("btn_settings","id");
            btnSettings = ((Button)this.findViewById(resourceId));
            btnSettings.setOnTouchListener(this);
            btnSettings.setTag(904);
            resourceId = PunisherHelper.getResourceId("btn_ranking","id");
            btnRanking = ((Button)this.findViewById(resourceId));
            btnRanking.setOnTouchListener(this);
            btnRanking.setTag(906);
            // The submenu starts hidden; only the 905 button toggles it in onTouch.
            btnSettings.setVisibility(View.INVISIBLE);
            btnInputDescription.setVisibility(View.INVISIBLE);
            btnBasicGuide.setVisibility(View.INVISIBLE);
            btnRanking.setVisibility(View.INVISIBLE);
            refreshOnStart = true;
            ActivityHelper.attach(this, this);
            try{
                ActivityLauncher.setup(this);
            }
            catch (Exception ex){
                PunisherHelper.NSLog("error_main:" +  ex.getLocalizedMessage());
            }

        }
        catch (Exception exx){
            PunisherHelper.NSLog("error_main:" +  exx.getLocalizedMessage());
        }
        Log.i(com.seleuco.mame4droid.v.a, " onCreate main ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PunisherHelper.NSLog(" MainActivity onDestroy !!! ");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        PunisherHelper.NSLog(" activit main: onNewIntent  " );
        super.onNewIntent(intent);
        setIntent(intent);
        PunisherHelper.NSLog(" activit main: onNewIntent" );
    }

    @Override
    protected void onPause() {
        super.onPause();
        PunisherHelper.NSLog(" MainActivity onPause !!! ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        PunisherHelper.NSLog("activity 1 onResume!");
        // toShowAdmob is cleared before show(), so one request leads to at most one attempt, even
        // when show() throws. The settings button (tag 904) is what sets the flag in this file.
        if(PunisherHelper.toShowAdmob && PunisherHelper.is_admob_on()){
            PunisherHelper.toShowAdmob = false;
            try{
                AdmobTEMP.instance.show();
            }
            catch (Exception e){
                PunisherHelper.NSLog("ADM show error:" + e.getMessage());
            }
        }
        else{
            PunisherHelper.NSLog(" not to show");
        }
        RankingSave.dealWithScore(this);
    }

    @Override
    protected void onStart() {
        Log.i(com.seleuco.mame4droid.v.a, "onStart " + this.toString());
        super.onStart();
        GameApp.hideNavigation(this);
        if(refreshOnStart){
            refreshOnStart = false;
            RankingRead.refreshTop(this);
        }
        ActivityHelper.applyState(this, true);
        NetworkState.remindUserReview();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PunisherHelper.NSLog(" MainActivity onStop !!! ");
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every action returns true, so this listener takes the whole gesture and receives
        // ACTION_UP.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Button btnCurrent = (Button) view;
                // 0x77000000 is a partly transparent black drawn over the background with SRC_ATOP
                // to mark the pressed state.
                btnCurrent.getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                view.invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // While RankingSave.isScoreProcessing is true, a release does nothing but clear
                // the pressed look.
                if(!RankingSave.isScoreProcessing){
                    Intent act = null;
                    // Tags map as follows: 901 to the game scene, 902 to AboutInputActivity, 903
                    // to the guide, 904 to settings (also setting toShowAdmob), 906 to rankings
                    // and 905 to the submenu toggle. Any other tag starts nothing.
                    switch (GameApp.objToInt(view.getTag())){
                        case 901:
                            act = new Intent(this, GameSceneActivity.class);
                            break;
                        case 902:
                            act = new Intent(this, AboutInputActivity.class);
                            break;
                        case 903:
                            act = new Intent(this, GameGuideActivity.class);
                            break;
                        case 904:
                            PunisherHelper.toShowAdmob = true;
                            act = new Intent(this, GameSettingActivity.class);
                            break;
                        case 906:
                            act = new Intent(this, RankingsActivity.class);
                            break;
                        case 905:
                            // The new state is read from btnInputDescription and applied to all
                            // four buttons, so they stay in step. If it is INVISIBLE, all four
                            // become VISIBLE; any other state makes them all INVISIBLE.
                            int vis = btnInputDescription.getVisibility();
                            vis = (vis == View.INVISIBLE) ? View.VISIBLE : View.INVISIBLE ;
                            btnSettings.setVisibility(vis);
                            btnInputDescription.setVisibility(vis);
                            btnBasicGuide.setVisibility(vis);
                            btnRanking.setVisibility(vis);
                            break;
                        default:
                            break;
                    }
                    if(act != null){
                        this.startActivity(act);
                    }
                }
                // falls through to release the pressed state
            case MotionEvent.ACTION_CANCEL:
                ((Button) view).getBackground().clearColorFilter();
                view.invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        PunisherHelper.NSLog("Activity 経由|" + intent.toUri(0));
        super.startActivity(intent);
    }
}
