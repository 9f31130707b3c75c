package com.briravan.punisherhack;

/**
 * Switches for the game scene's set-up.
 */
public class SceneFlags {
    /**
     * Static and mutable, so a change applies to every scene set up afterwards.
     */
    public static boolean useSixButtonPanel = true;
    public static boolean needLoading = true;
    public static boolean showPlaySelect = true;
}
