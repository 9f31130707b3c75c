/*
 * Tests the title screen and the screens it leads to. Buttons and the top menu start the game,
 * guide, input description, settings and rankings screens. A score being sent, or a tag that is
 * not a number, opens nothing. Returning from settings shows one ad when online. A review prompt
 * appears once on the fifth start. Back finishes the title or asks a password that opens the info
 * screen. The guide, input description and settings screens are checked on their own.
 */
package com.briravan.punisherhack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrinia.infomulti.InfofaceActivity;
import com.belrinia.infomulti.Prefs;
import com.talrinia.common.AboutInputActivity;
import com.talrinia.common.GameApp;
import com.talrinia.common.RankingSave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TitleTest {
    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    private static String opened(Activity from) {
        // Robolectric's `getNextStartedActivity` takes the intent off the queue, so each call sees
        // only what was started since the last one.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void titleButtonsOpenTheScreens() {
        MainActivity title = AppHarness.title();
        AppHarness.tap(title.findViewById(R.id.btn_start));
        assertEquals(GameSceneActivity.class.getName(), opened(title));
        AppHarness.tap(title.findViewById(R.id.btn_logo));
        // The logo opens the game scene just as the start button does.
        assertEquals(GameSceneActivity.class.getName(), opened(title));

        int[] buttons = {R.id.btn_basicguide, R.id.btn_inputdescription, R.id.btn_settings, R.id.btn_ranking};
        Class<?>[] screens = {GameGuideActivity.class, AboutInputActivity.class, GameSettingActivity.class, RankingsActivity.class};
        // The menu button shows the four entries, and each one opens its screen; a second tap
        // hides them again.
        AppHarness.tap(title.findViewById(R.id.btn_menutop));
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(View.VISIBLE, title.findViewById(buttons[i]).getVisibility());
            AppHarness.tap(title.findViewById(buttons[i]));
            assertEquals(screens[i].getName(), opened(title));
        }
        AppHarness.tap(title.findViewById(R.id.btn_menutop));
        for (int button : buttons) {
            assertEquals(View.INVISIBLE, title.findViewById(button).getVisibility());
        }
    }

    @Test
    public void releaseWhileScoreIsSentOnlyClearsThePressedLook() {
        MainActivity title = AppHarness.title();
        Button start = title.findViewById(R.id.btn_start);
        // While a score is being sent, tapping start opens nothing.
        RankingSave.isScoreProcessing = true;
        AppHarness.tap(start);
        assertNull(opened(title));
    }

    @Test
    public void tagThatIsNotANumberOpensNothing() {
        MainActivity title = AppHarness.title();
        // A tag that is not a number makes the tap open nothing; `objToInt(null)` is checked to
        // give 0.
        title.findViewById(R.id.btn_start).setTag("start");
        AppHarness.tap(title.findViewById(R.id.btn_start));
        assertNull(opened(title));
        assertEquals(0, GameApp.objToInt(null));
    }

    @Test
    public void returnFromSettingsShowsOneAd() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppHarness.tap(controller.get().findViewById(R.id.btn_settings));
        // Opening settings sets the ad flag; the next resume shows one ad and a further resume
        // shows none.
        assertTrue(PunisherHelper.toShowAdmob);
        controller.pause().resume();
        assertEquals(1, AdmobTEMP.instance.shown);
        controller.pause().resume();
        assertEquals(1, AdmobTEMP.instance.shown);
    }

    @Test
    public void noAdWhenOffline() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Offline is set only after setup; the return shows no ad and keeps the flag set.
        NetworkState.isNetOK = false;
        AppHarness.tap(controller.get().findViewById(R.id.btn_settings));
        controller.pause().resume();
        assertEquals(0, AdmobTEMP.instance.shown);
        assertTrue(PunisherHelper.toShowAdmob);
    }

    @Test
    public void reviewIsAskedOnceOnTheFifthStart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Starts 2 to 4 show no dialog; the fifth shows the review prompt, whose positive button
        // opens the store page for this package.
        for (int start = 2; start <= 4; start++) {
            controller.stop().restart();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        controller.stop().restart();
        AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(review.isShowing());
        review.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        Intent market = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("market://details?id=com.briravan.punisherhack", market.getDataString());
        // Cleared so that the null check after the sixth start proves no new prompt was made.
        ShadowAlertDialog.reset();
        controller.stop().restart();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backLeavesTheTitleWithoutPassword() {
        MainActivity title = AppHarness.title();
        // With no expected password set, back finishes the title at once and shows no dialog.
        title.onBackPressed();
        assertTrue(title.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Back, then types into the dialog's text field and presses the given button.
     */
    private static void backAndAnswer(MainActivity title, String text, int button) {
        title.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(button).performClick();
        AppHarness.idle();
    }

    @Test
    public void passwordOnBackOpensInfoScreen() {
        InfofaceActivity.expectedValue = "test-only";
        MainActivity title = AppHarness.title();
        // A wrong password keeps the title open and starts nothing; the right one starts the info
        // screen and stores it.
        backAndAnswer(title, "wrong", DialogInterface.BUTTON_POSITIVE);
        assertNull(opened(title));
        assertFalse(title.isFinishing());

        backAndAnswer(title, "test-only", DialogInterface.BUTTON_POSITIVE);
        assertEquals(InfofaceActivity.class.getName(), opened(title));
        assertEquals("test-only", Prefs.getStringPref(InfofaceActivity.storageKey));

        ShadowAlertDialog.reset();
        // With the password already stored, back opens the info screen directly and shows no
        // dialog.
        title.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(InfofaceActivity.class.getName(), opened(title));
    }

    @Test
    public void cancelOnPasswordFinishesTitle() {
        InfofaceActivity.expectedValue = "test-only";
        MainActivity title = AppHarness.title();
        // The negative button finishes the title without opening anything.
        backAndAnswer(title, "", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(title.isFinishing());
        assertNull(opened(title));
    }

    @Test
    public void guideOpensFullScreenWithScaledTexts() {
        AppHarness.title();
        GameGuideActivity guide = Robolectric.buildActivity(GameGuideActivity.class).setup().get();
        assertTrue((guide.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Text sizes are `getProperSizeLand(28)` for the subject and 21 for body text, compared as
        // floats within 0.01.
        assertEquals(GameApp.getProperSizeLand(28), ((TextView) guide.findViewById(R.id.guide_subject)).getTextSize(), 0.01);
        assertEquals(GameApp.getProperSizeLand(21), ((TextView) guide.findViewById(R.id.guide_text6)).getTextSize(), 0.01);
        guide.findViewById(R.id.btn_back).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void inputDescriptionOpensAndBackFinishes() {
        AppHarness.title();
        AboutInputActivity about = Robolectric.buildActivity(AboutInputActivity.class).setup().get();
        assertTrue(about.findViewById(R.id.btn_back).isShown());
        about.findViewById(R.id.btn_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void settingsRowsSwitchAndStore() {
        AppHarness.title();
        GameSettingActivity settings = Robolectric.buildActivity(GameSettingActivity.class).setup().get();
        TextView ab = settings.findViewById(R.id.txt_button_ab);
        TextView indicator = settings.findViewById(R.id.txt_show_indicator);
        assertEquals("OFF", ab.getText().toString());
        assertEquals("ON", indicator.getText().toString());
        // A click on a row flips its text and stores "1" for ON or "0" for OFF.
        settings.findViewById(R.id.lay_button_ab).performClick();
        settings.findViewById(R.id.lay_show_indicator).performClick();
        assertEquals("ON", ab.getText().toString());
        assertEquals("OFF", indicator.getText().toString());
        assertEquals("1", GameApp.sharedPreferences.getString("PREF_ADD_BUTTON_AB", null));
        assertEquals("0", GameApp.sharedPreferences.getString("PREF_SHOW_INDICATOR", null));
        settings.findViewById(R.id.btn_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void stretchRowWhoseFirstValueIsOne() {
        AppHarness.title();
        GameSettingActivity settings = Robolectric.buildActivity(GameSettingActivity.class).setup().get();
        TextView stretch = settings.findViewById(R.id.txt_stretch);
        assertEquals("Full screen", stretch.getText().toString());
        // The stretch row starts at "Full screen"; each click moves on, storing "1" for 4:3 and
        // then "2".
        settings.findViewById(R.id.lay_stretch).performClick();
        assertEquals("4:3", stretch.getText().toString());
        assertEquals("1", GameApp.sharedPreferences.getString("PREF_LANDSCAPE_SCALING_MODE_4", null));
        settings.findViewById(R.id.lay_stretch).performClick();
        assertEquals("2", GameApp.sharedPreferences.getString("PREF_LANDSCAPE_SCALING_MODE_4", null));
    }
}
