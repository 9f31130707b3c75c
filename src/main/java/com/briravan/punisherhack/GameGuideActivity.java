/*
 * Shows a static, full-screen game guide page. On creation it hides the action bar and attaches a
 * back-button listener. It then looks up eight guide TextViews and gives each a pixel text size
 * scaled through GameApp.getProperSizeLand. Any exception during this setup is logged and the
 * remaining setup steps are skipped. Each onStart hides the system navigation again.
 */
package com.briravan.punisherhack;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talrinia.common.GameApp;
import com.seleuco.mame4droid.v;

public class GameGuideActivity extends AppCompatActivity {

    /**
     * Holds the id that v.a returns for "btn_back"; it is used only to find the back button.
     */
    private int backButtonId;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {



        super.onCreate(savedInstanceState);
        // A failure anywhere in this block skips the rest of the setup but leaves the activity
        // open, so a missing view produces a partly styled screen rather than a crash.
        try {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.activity_game_guide);

            // Hides the framework action bar when there is one, otherwise the support action bar.
            if(getActionBar()==null)
                getSupportActionBar().hide();
            else
                getActionBar().hide();


            backButtonId=v.a("btn_back", "id");

            ((Button)findViewById(backButtonId)) .setOnClickListener(new BackButtonListener(this));

            //-----------------分别获取各组件
            guideText1=(TextView)findViewById(R.id.guide_subject);
            guideText2=(TextView)findViewById(R.id.guide_text1);
            guideText3=(TextView)findViewById(R.id.guide_text2);
            guideText4=(TextView)findViewById(R.id.guide_text3);
            guideText5=(TextView)findViewById(R.id.guide_mode_subject);
            guideText6=(TextView)findViewById(R.id.guide_text4);
            guideText7=(TextView)findViewById(R.id.guide_text5);
            guideText8=(TextView)findViewById(R.id.guide_text6);




            // Sizes are given as raw pixels, so any screen-dependent scaling must already be in
            // what getProperSizeLand returns; the headings get larger values (28, 26) than some
            // body texts (20–23).
            guideText1.setTextSize(TypedValue.COMPLEX_UNIT_PX,GameApp.getProperSizeLand(28));
            guideText2.setTextSize(TypedValue.COMPLEX_UNIT_PX,GameApp.getProperSizeLand(28));
            guideText3.setTextSize(TypedValue.COMPLEX_UNIT_PX,GameApp.getProperSizeLand(28));
            guideText4.setTextSize(TypedValue.COMPLEX_UNIT_PX,GameApp.getProperSizeLand(20));
            guideText5.setTextSize(TypedValue.COMPLEX_UNIT_PX,GameApp.getProperSizeLand(26));
            guideText6.setTextSize(TypedValue.COMPLEX_UNIT_PX,GameApp.getProperSizeLand(26));
            guideText7.setTextSize(TypedValue.COMPLEX_UNIT_PX,GameApp.getProperSizeLand(23));
            guideText8.setTextSize(TypedValue.COMPLEX_UNIT_PX,GameApp.getProperSizeLand(21));


        }catch (Exception e){
            Log.i("myinfo2020", "eror:"+e.getMessage());
        }



            Log.i("myinfo2020", " onCreate guide ! ");
    }




    @Override
    public void onStart() {
        Log.i("myinfo2020", "onStart "+this);
        super.onStart();
        // Runs on every start, so full-screen navigation hiding is reapplied after returning from
        // another app.
        GameApp.hideNavigation(this);
    }

    /**
     * These views are assigned and sized only in onCreate; the activity never reads them
     * afterwards.
     */
    private TextView guideText1;
    private TextView guideText2;
    private TextView guideText3;
    private TextView guideText4;
    private TextView guideText5;
    private TextView guideText6;
    private TextView guideText7;
    private TextView guideText8;


}
