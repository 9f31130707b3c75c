/*
 * Stand-in for the emulator engine's activity base class, which is not rebuilt here. It only sets
 * the game scene's layout, so the project's scene runs on it.
 */
package com.seleuco.mame4droid;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.briravan.punisherhack.PunisherHelper;

public class v extends AppCompatActivity {
    /**
     * The log tag.
     */
    public static String a = "MAME4droid";

    /**
     * The resource id of the given name and type.
     */
    public static int a(String name, String type) {
        return PunisherHelper.getResourceId(name, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(a("activity_game_scene", "layout"));
    }
}
