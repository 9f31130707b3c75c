package com.belrinia.infomulti;

/**
 * Main-thread step that writes the rate text; skipped if the view is not bound.
 */
final class RateTextUpdater implements Runnable {
    private RateFetchTask owner;
    private String rate;

    RateTextUpdater(RateFetchTask task, String rate) {
        this.owner = task;
        this.rate = rate;
    }

    @Override
    public final void run() {
        if (InfoPanelController.apiUrlTextView != null) {
            InfoPanelController.apiUrlTextView.setText(this.rate);
        }

    }
}
