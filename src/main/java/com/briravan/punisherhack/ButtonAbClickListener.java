package com.briravan.punisherhack;

import android.view.View;

import com.talrinia.common.GameSettings;

/**
 * Click handler that switches the AB button row of the settings screen.
 */
final class ButtonAbClickListener implements View.OnClickListener {
    private final GameSettingActivity activity;

    ButtonAbClickListener(GameSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Row 1 of switchSetting. Stretch uses 0 and the indicator 2.
        GameSettings.switchSetting(1, activity.buttonAbText);
    }
}
