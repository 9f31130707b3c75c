/*
 * Stand-in for the ad service, which is not rebuilt here. It logs and counts the interstitials it
 * was asked to show.
 */
package com.briravan.punisherhack;

public class AdmobTEMP {
    public static AdmobTEMP instance = new AdmobTEMP();
    public int shown;

    public void show() {
        shown++;
        PunisherHelper.NSLog("interstitial " + shown);
    }
}
