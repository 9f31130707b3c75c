package com.briravan.punisherhack;

import android.view.View;

import com.talrinia.common.GameSettings;

/**
 * Click handler that switches the indicator row of the settings screen.
 */
final class IndicatorClickListener implements View.OnClickListener {
    private final GameSettingActivity activity;

    IndicatorClickListener(GameSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Row 2 of switchSetting. Stretch uses 0 and AB 1.
        GameSettings.switchSetting(2, activity.showIndicatorText);
    }
}
