/*
 * Full-screen activity whose layout and back-button ids come from v.a calls with a resource name
 * and type. The back button finishes the activity. The title bar is hidden from whichever action
 * bar exists. onStart then calls GameApp.hideNavigation and reports the start to ActivityHelper.
 */
package com.talrinia.common;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.briravan.punisherhack.ActivityHelper;
import com.seleuco.mame4droid.v;

public class AboutInputActivity extends AppCompatActivity {
    /**
     * Reused: it holds the layout id first and the button id afterwards.
     */
    private int vid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.vid = v.a("activity_aboutinput", "layout");
            this.setContentView(this.vid);
            // When the framework action bar is null, the support action bar is hidden instead.
            ActionBar actionBar = this.getActionBar();
            if (null == actionBar) {
                this.getSupportActionBar().hide();
            } else {
                actionBar.hide();
            }

            Log.i("myinfo2020", " onCreate aboutinput ");
            this.vid = v.a("btn_back", "id");
            ((Button)this.findViewById(this.vid)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AboutInputActivity.this.finish();
                }
            });
        } catch (Exception e) {
            // Any failure is logged, and the screen stays with whatever was set up before it.
            Log.i("myinfo2020", "error318:" + e.getMessage());
        }

    }

    @Override
    protected void onStart() {
        Log.i("myinfo2020", "onStart " + this);
        super.onStart();
        // Runs after super.onStart on every start, not only on the first one.
        GameApp.hideNavigation(this);
        ActivityHelper.onActivityStart(this, true);
    }
}
