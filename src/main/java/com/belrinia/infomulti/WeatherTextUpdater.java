package com.belrinia.infomulti;

/**
 * Main-thread step that shows the city name and temperature on two lines.
 */
final class WeatherTextUpdater implements Runnable {
    private WeatherFetchTask owner;
    private String temperature;

    WeatherTextUpdater(WeatherFetchTask task, String temperature) {
        this.owner = task;
        this.temperature = temperature;
    }

    @Override
    public final void run() {
        if (InfoPanelController.weatherTextView != null) {
            InfoPanelController.weatherTextView.setText(InfoPanelController.selectedCityName + "\n" + this.temperature + " °C");
        }

    }
}
