package com.briravan.punisherhack;

import android.view.View;

/**
 * Click handler that hides the info frame of the rankings screen.
 */
final class CloseInfoListener implements View.OnClickListener {
    private final RankingsActivity activity;

    CloseInfoListener(RankingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // INVISIBLE keeps the frame's layout space, unlike GONE.
        activity.frameInfo.setVisibility(View.INVISIBLE);
    }
}
