/*
 * Shows one of three ranking lists in a single ListView: world, local (subtitled with the device's
 * country) and the user's own, loaded by RankingRead.readRanking with mode 0, 1 or 2. onCreate
 * wires the buttons by resource name, tags them, loads mode 0 and fills a donation panel whose
 * text depends on the language. onTouch toggles a hidden menu with tag 905. For each list button
 * it hides the menu, sets the title and subtitle, reloads the list and shows the matching column
 * header. Back finishes the activity, and donate opens the info panel.
 */
package com.briravan.punisherhack;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrinia.common.GameApp;
import com.talrinia.common.RankingRead;

import java.util.Locale;

public class RankingsActivity extends AppCompatActivity implements View.OnTouchListener {
    private Button btnMenuRanking;
    private ListView rankingList;
    private Button btnWorldRanking;
    private Button btnLocalRanking;
    private Button btnMyRanking;
    private Button btnDonate;
    private Button btnBack;
    private TextView titleRanking;
    private TextView titleSub;
    private String userId;
    private String countryName;
    private LinearLayout headerWorld;
    private LinearLayout headerLocal;
    private LinearLayout headerMe;
    /**
     * Pixel text sizes for the info panel, obtained from GameApp.getProperSizeLand(29) and
     * GameApp.getProperSizeLand(37).
     */
    private int detailTextSize, titleTextSize;
    /**
     * Left package-visible, unlike the other views, and checked for null in onTouch because
     * onCreate can stop before assigning it.
     */
    LinearLayout frameInfo;
    private TextView detailInfo;
    private TextView titleInfo;
    private Button closeInfo;
    private String currentTitle;
    /**
     * Scratch value for each lookup by name, also overwritten in onTouch.
     */
    private int resourceId;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   	WindowManager.LayoutParams.FLAG_FULLSCREEN);
        resourceId = PunisherHelper.getResourceId("activity_ranking","layout");
        setContentView(resourceId);
        if(this.getActionBar() == null){
            this.getSupportActionBar().hide();
        }
        else{
            this.getActionBar().hide();
        }
        // Everything after the layout sits in one try block: the first failure is logged with the
        // error345 prefix, and the rest of the wiring, including the info panel, is skipped.
        try{
            resourceId = PunisherHelper.getResourceId("list_ranking","id");
            rankingList = (ListView)this.findViewById(resourceId);
            resourceId = PunisherHelper.getResourceId("btn_menuranking","id");
            btnMenuRanking = ((Button)this.findViewById(resourceId));
            // Tags drive onTouch: 905 is the menu, 907 world, 908 local, 909 mine, 913 donate and
            // 999 back.
            btnMenuRanking.setTag(905);
            btnMenuRanking.setOnTouchListener(this);
            resourceId = PunisherHelper.getResourceId("btn_worldranking","id");
            btnWorldRanking = ((Button)this.findViewById(resourceId));
            btnWorldRanking.setTag(907);
            btnWorldRanking.setOnTouchListener(this);
            resourceId = PunisherHelper.getResourceId("btn_localranking","id");
            btnLocalRanking = ((Button)this.findViewById(resourceId));
            btnLocalRanking.setTag(908);
            btnLocalRanking.setOnTouchListener(this);
            resourceId = PunisherHelper.getResourceId("btn_myranking","id");
            btnMyRanking = ((Button)this.findViewById(resourceId));
            btnMyRanking.setTag(909);
            btnMyRanking.setOnTouchListener(this);
            resourceId = PunisherHelper.getResourceId("btn_donate","id");
            btnDonate = ((Button)this.findViewById(resourceId));
            btnDonate.setTag(913);
            btnDonate.setOnTouchListener(this);
            resourceId = PunisherHelper.getResourceId("btn_back","id");
            btnBack = ((Button)this.findViewById(resourceId));
            btnBack.setTag(999);
            btnBack.setOnTouchListener(this);
            resourceId = PunisherHelper.getResourceId("txt_title_ranking","id");
            titleRanking = ((TextView)this.findViewById(resourceId));
            resourceId = PunisherHelper.getResourceId("txt_title_sub","id");
            titleSub = ((TextView)this.findViewById(resourceId));
            // The four menu buttons start hidden and appear only after the 905 button is released.
            btnWorldRanking.setVisibility(View.INVISIBLE);
            btnLocalRanking.setVisibility(View.INVISIBLE);
            btnMyRanking.setVisibility(View.INVISIBLE);
            btnDonate.setVisibility(View.INVISIBLE);
            // Falls back to an empty string when no key_user_id is stored; the value becomes the
            // subtitle of the "mine" view.
            userId = GameApp.sharedPreferences.getString("key_user_id", "");
            // The default locale's country is rendered in English or Japanese according to
            // GameApp.isEnglish; for example, a US locale in English gives "United States". It
            // becomes the subtitle of the local view.
            Locale locale = Locale.getDefault();
            if(GameApp.isEnglish){
                countryName = locale.getDisplayCountry(new Locale("en"));
            }
            else{
                countryName = locale.getDisplayCountry(new Locale("ja"));
            }
            // The screen opens on mode 0, the same list the world button loads.
            RankingRead.readRanking(rankingList, 0);
            resourceId = PunisherHelper.getResourceId("frame_header_w","id");
            headerWorld = (LinearLayout)this.findViewById(resourceId);
            resourceId = PunisherHelper.getResourceId("frame_header_l","id");
            headerLocal = (LinearLayout)this.findViewById(resourceId);
            resourceId = PunisherHelper.getResourceId("frame_header_me","id");
            headerMe = (LinearLayout)this.findViewById(resourceId);
            // The sizes are worked out here but applied only at the end of the try block, after
            // the panel text is chosen.
            detailTextSize = GameApp.getProperSizeLand(29);
            titleTextSize = GameApp.getProperSizeLand(37);
            resourceId = PunisherHelper.getResourceId("frame_info","id");
            frameInfo = (LinearLayout)this.findViewById(resourceId);
            resourceId = PunisherHelper.getResourceId("txt_detail_info","id");
            detailInfo = (TextView)this.findViewById(resourceId);
            resourceId = PunisherHelper.getResourceId("txt_title_info","id");
            titleInfo = (TextView)this.findViewById(resourceId);
            resourceId = PunisherHelper.getResourceId("btn_close_info","id");
            closeInfo = (Button)this.findViewById(resourceId);
            // The close button uses a click listener instead of onTouch, so it needs no tag.
            closeInfo.setOnClickListener(new CloseInfoListener(this));

            // Japanese text is used when isEnglish is false; otherwise Chinese text is used for a
            // zh default locale and English text for any other.
            if(!GameApp.isEnglish){
                detailInfo.setText(
                        "サーバーのメンテナンス等には費用がかかりますので、少しでも寄付していただければありがたいです。" +
                                "寄付先はPayPalアドレス donations@mail.example になります。"+
                                "\nクイックリンクは https://www.paypal.com/paypalme/SampleDonations?locale.x=ja_JP です。"+
                                "\n私たちはあなたの寄付でワールドランキングのプロジェクトを維持し、改善します。"+
                                "\nよろしくお願い申し上げます。"
                );
            }
            else{
                // Only the language code is compared, so any zh locale, whatever its region, gets
                // the Chinese text.
                if(Locale.getDefault().getLanguage().equals("zh")){
                    detailInfo.setText(
                            "維護服務器等需要费用，所以如果您能捐贈一點，我們將不勝感激。" +
                                    "请將捐款發送至 PayPal 地址 donations@mail.example。 "+
                                    "\n快速鏈接是 https://www.paypal.com/paypalme/SampleDonations?locale.x=ja_JP。 "+
                                    "\n您的捐贈我們將用來維護和改進世界排名工程。" +
                                    "\n非常感謝。" +
                                    "\n"
                    );
                }
                else{
                    detailInfo.setText(
                            "There is a cost for server maintenance and so on, so we would appreciate it if you could donate even a little." +
                                    "  The donation destination will be the PayPal address donations@mail.example.\n" +
                                    "Quick Links is https://www.paypal.com/paypalme/SampleDonations?locale.x=ja_JP \n" +
                                    "We will Maintain and improve our project of World Ranking with your donation."+
                                    "\nThank you very much."
                    );
                }
            }
            // COMPLEX_UNIT_PX makes setTextSize take these values as pixels, not sp units.
            titleInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            detailInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailTextSize);
        }
        catch (Exception exx){
            PunisherHelper.NSLog("error345:" +  exx.getLocalizedMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PunisherHelper.NSLog("onDestroy " + this.toString());
    }

    @Override
    protected void onStart() {
        Log.i("myinfo2020", "onStart " + this.toString());
        super.onStart();
        GameApp.hideNavigation(this);
        ActivityHelper.applyState(this, true);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int tag;
        // Every action returns true, so the view keeps receiving the gesture through ACTION_UP.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Button btnCurrent = (Button) view;
                // Darkens the button with partly transparent black while it is pressed; the filter
                // is cleared again on release or cancel.
                btnCurrent.getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                view.invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Each release is dispatched on the button's tag; a tag that matches no branch
                // only clears the pressed look.
                tag = GameApp.objToInt(view.getTag());
                if(tag == 905){
                    // btnWorldRanking's visibility decides the toggle for all four buttons:
                    // INVISIBLE shows them all, and any other state hides them all.
                    if(btnWorldRanking.getVisibility() == View.INVISIBLE){
                        btnWorldRanking.setVisibility(View.VISIBLE);
                        btnLocalRanking.setVisibility(View.VISIBLE);
                        btnMyRanking.setVisibility(View.VISIBLE);
                        btnDonate.setVisibility(View.VISIBLE);
                    }
                    else{
                        btnWorldRanking.setVisibility(View.INVISIBLE);
                        btnLocalRanking.setVisibility(View.INVISIBLE);
                        btnMyRanking.setVisibility(View.INVISIBLE);
                        btnDonate.setVisibility(View.INVISIBLE);
                    }
                }
                else if(tag == 999){
                    // finish() ends this activity and returns to whatever started it.
                    this.finish();
                }
                else if(tag == 913){
                    // Closes the menu and shows the donation panel; frameInfo can be null if
                    // onCreate stopped early.
                    btnWorldRanking.setVisibility(View.INVISIBLE);
                    btnLocalRanking.setVisibility(View.INVISIBLE);
                    btnMyRanking.setVisibility(View.INVISIBLE);
                    btnDonate.setVisibility(View.INVISIBLE);
                    if(frameInfo != null){
                        frameInfo.setVisibility(View.VISIBLE);
                    }
                }
                else if(tag == 907){
                    // Each list branch first closes the menu. It then sets the title from a string
                    // resource found by name, sets the subtitle, reloads the list with its mode
                    // and shows only its own header.
                    btnWorldRanking.setVisibility(View.INVISIBLE);
                    btnLocalRanking.setVisibility(View.INVISIBLE);
                    btnMyRanking.setVisibility(View.INVISIBLE);
                    btnDonate.setVisibility(View.INVISIBLE);
                    resourceId = PunisherHelper.getResourceId("txt_btn_worldranking","string");
                    currentTitle = this.getString(resourceId);
                    titleRanking.setText(currentTitle);
                    // The world view has an empty subtitle.
                    titleSub.setText("");
                    RankingRead.readRanking(rankingList, 0);
                    headerWorld.setVisibility(View.VISIBLE);
                    headerLocal.setVisibility(View.INVISIBLE);
                    headerMe.setVisibility(View.INVISIBLE);
                }
                else if(tag == 908){
                    btnWorldRanking.setVisibility(View.INVISIBLE);
                    btnLocalRanking.setVisibility(View.INVISIBLE);
                    btnMyRanking.setVisibility(View.INVISIBLE);
                    btnDonate.setVisibility(View.INVISIBLE);
                    resourceId = PunisherHelper.getResourceId("txt_btn_localranking","string");
                    currentTitle = this.getString(resourceId);
                    titleRanking.setText(currentTitle);
                    // The local view uses the country name as subtitle and mode 1.
                    titleSub.setText(countryName);
                    RankingRead.readRanking(rankingList, 1);
                    headerWorld.setVisibility(View.INVISIBLE);
                    headerLocal.setVisibility(View.VISIBLE);
                    headerMe.setVisibility(View.INVISIBLE);
                }
                else if(tag == 909){
                    btnWorldRanking.setVisibility(View.INVISIBLE);
                    btnLocalRanking.setVisibility(View.INVISIBLE);
                    btnMyRanking.setVisibility(View.INVISIBLE);
                    btnDonate.setVisibility(View.INVISIBLE);
                    resourceId = PunisherHelper.getResourceId("txt_txt_myranking","string");
                    currentTitle = this.getString(resourceId);
                    titleRanking.setText(currentTitle);
                    // The "mine" view uses the stored user id (empty if none) as subtitle and mode
                    // 2.
                    titleSub.setText(userId);
                    RankingRead.readRanking(rankingList, 2);
                    headerWorld.setVisibility(View.INVISIBLE);
                    headerLocal.setVisibility(View.INVISIBLE);
                    headerMe.setVisibility(View.VISIBLE);
                }
                // falls through to release the pressed state
            case MotionEvent.ACTION_CANCEL:
                ((Button) view).getBackground().clearColorFilter();
                // Redraws the button without the filter.
                view.invalidate();
                return true;
            default:
                return true;
        }
    }

}
