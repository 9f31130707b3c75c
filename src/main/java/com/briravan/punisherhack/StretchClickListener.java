package com.briravan.punisherhack;

import android.view.View;

import com.talrinia.common.GameSettings;

/**
 * Click handler that switches the stretch row of the settings screen.
 */
final class StretchClickListener implements View.OnClickListener {
    private final GameSettingActivity activity;

    StretchClickListener(GameSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Row 0 of switchSetting. AB uses 1 and the indicator 2.
        GameSettings.switchSetting(0, activity.stretchText);
    }
}
