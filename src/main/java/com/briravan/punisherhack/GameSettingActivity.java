/*
 * Displays and edits three game settings: scaling mode, the extra AB button and the input
 * indicator. Each row pairs a TextView filled by GameSettings.initSettingString with a clickable
 * LinearLayout whose listener changes the setting; the index passed (0, 1, 2) selects which
 * setting a row shows. Setup failures are logged and skip the remaining rows. On resume, an ad is
 * shown once when PunisherHelper has requested one and ads are enabled.
 */
package com.briravan.punisherhack;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinia.common.GameApp;
import com.talrinia.common.GameSettings;
import com.seleuco.mame4droid.v;

public class GameSettingActivity extends AppCompatActivity {

    private int resourceId;

		/**
		 * The same fullscreen, action bar and back-button pattern as the other screens, but the
		 * layout is looked up by name through v.a.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			try {

                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


				resourceId = v.a("activity_settings", "layout");
				setContentView(resourceId);
				if(getActionBar()==null)
				   getSupportActionBar().hide();
				else
				getActionBar().hide();



                resourceId = v.a("btn_back", "id");
                ((Button)findViewById(resourceId)) .setOnClickListener(new SettingsBackListener(this));


				// 拡大方法
				resourceId = v.a("txt_stretch", "id");
				stretchText = (TextView) findViewById(resourceId);

				// Index 0 is the scaling row; the two trailing strings are passed unchanged to
				// initSettingString.
				GameSettings.initSettingString(0, stretchText, "1", "2");

				resourceId = v.a("lay_stretch",  "id");
				((LinearLayout)findViewById(resourceId)) .setOnClickListener(new StretchClickListener(this));

				//// ab 2button
		        resourceId = v.a("txt_button_ab", "id");
		        buttonAbText = (TextView) findViewById(resourceId);

                // Index 1 is the AB button row; GameSceneActivity reads PREF_ADD_BUTTON_AB with
                // default "0" when it builds the buttons.
                GameSettings.initSettingString(1, buttonAbText, "0", "0");
                resourceId = v.a("lay_button_ab", "id");
                ((LinearLayout)findViewById(resourceId)) .setOnClickListener(new ButtonAbClickListener(this));


		        ///// indicator
		        resourceId = v.a("txt_show_indicator", "id");
                showIndicatorText=(TextView)findViewById(resourceId);
		        // Index 2 is the indicator row; GameSceneActivity reads PREF_SHOW_INDICATOR with
		        // default "1".
		        GameSettings.initSettingString(2, showIndicatorText, "0", "1");

                resourceId = v.a("lay_show_indicator", "id");
                ((LinearLayout)findViewById(resourceId)) .setOnClickListener(new IndicatorClickListener(this));


					}
				catch(Exception e){
					// An exception stops the setup of the remaining rows but is only logged.
					Log.i("myinfo2020", "eror:"+e.getMessage());
				}


					Log.i("myinfo2020", " onCreate settings ! ");
			}

    /**
     * Package-private so the row listeners in this package can refresh the displayed texts.
     */
    TextView stretchText;
            TextView buttonAbText;
            TextView showIndicatorText;






    @Override
		protected void onDestroy() {
			super.onDestroy();
			Log.i("myinfo2020", "onDestroy "+this);

		}


		@Override
		protected void onResume() {
			super.onResume();
			PunisherHelper.NSLog("activity settings onResume!");

				// Both conditions are needed: a pending request flag and ads being enabled.
				if (PunisherHelper.toShowAdmob && PunisherHelper.is_admob_on()) {
					// The flag is cleared before show, so a show that throws is not retried on the
					// next resume.
					PunisherHelper.toShowAdmob = false;
					try {

						AdmobTEMP.instance.show();

					} catch (Exception e) {
						PunisherHelper.NSLog("ADM show error:" + e.getMessage());
					}
				} else {
					PunisherHelper.NSLog(" not to show");
			}

		}


		@Override
		protected void onStart() {
			Log.i("myinfo2020", "onStart " + this);
			super.onStart();
			GameApp.hideNavigation(this);
			// Reapplies navigation hiding and ActivityHelper.prepare on every start, after
			// super.onStart.
			ActivityHelper.prepare(this,true);
		}


        }
