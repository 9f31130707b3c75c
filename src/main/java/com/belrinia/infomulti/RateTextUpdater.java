/*
 * Main-thread runnable that writes a fetched rate string into the rate view, and does nothing
 * while no view is bound.
 */
package com.belrinia.infomulti;

final class RateTextUpdater implements Runnable {
    private String rate;

    RateTextUpdater(String rate) {
        this.rate = rate;
    }

    @Override
    public final void run() {
        if (InfoPanelController.rateTextView != null) {
            InfoPanelController.rateTextView.setText(this.rate);
        }

    }
}
