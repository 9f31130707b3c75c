/*
 * Finishes the settings activity it was built with whenever the view it is set on is clicked,
 * closing that screen.
 */
package com.briravan.punisherhack;

import android.view.View;

/**
 * Click handler that finishes the settings screen.
 */
final class SettingsBackListener implements View.OnClickListener {
    private final GameSettingActivity activity;

    SettingsBackListener(GameSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
