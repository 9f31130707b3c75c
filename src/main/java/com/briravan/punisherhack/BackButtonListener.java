/*
 * Finishes the guide activity it was built with whenever the view it is set on is clicked.
 */
package com.briravan.punisherhack;

import android.view.View;

/**
 * Click handler that finishes the guide screen.
 */
final class BackButtonListener implements View.OnClickListener {
    private final GameGuideActivity activity;

    BackButtonListener(GameGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
