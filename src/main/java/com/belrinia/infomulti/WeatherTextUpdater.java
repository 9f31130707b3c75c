/*
 * Main-thread runnable that shows the city name and the temperature on two lines, for example 東京
 * then "21.3 °C". It does nothing while no view is bound.
 */
package com.belrinia.infomulti;

final class WeatherTextUpdater implements Runnable {
    private String temperature;

    WeatherTextUpdater(String temperature) {
        this.temperature = temperature;
    }

    @Override
    public final void run() {
        if (InfoPanelController.weatherTextView != null) {
            InfoPanelController.weatherTextView.setText(InfoPanelController.selectedCityName + "\n" + this.temperature + " °C");
        }

    }
}
