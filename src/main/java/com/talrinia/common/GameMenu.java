/*
 * Shows a dialog menu over a scene activity. Continue only closes it, and Title finishes the
 * activity. Only one menu is kept in the static, and showing a new one first dismisses the old
 * one.
 */
package com.talrinia.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The scene's menu: Continue closes it, Title leaves the scene for the title.
 */
public class GameMenu {
    private static AlertDialog menu;

    public static void show_menu(final Activity scene) {
        // Dismisses a menu still open from an earlier call, so the static never loses track of a
        // shown dialog.
        release_menu();
        menu = new AlertDialog.Builder(scene)
                .setTitle("Menu")
                .setPositiveButton("Continue", null)
                .setNegativeButton("Title", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        scene.finish();
                    }
                })
                .show();
    }

    public static void release_menu() {
        if (menu != null) {
            menu.dismiss();
            menu = null;
        }
    }
}
