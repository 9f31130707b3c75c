package com.briravan.punisherhack;

import android.view.View;

import com.talrinia.common.GameMenu;

/**
 * Click handler that opens the game menu over the scene.
 */
final class MenuButtonListener implements View.OnClickListener {
    private final GameSceneActivity activity;

    MenuButtonListener(GameSceneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Passes the scene activity itself, so the menu shows over it.
        GameMenu.show_menu(activity);
    }
}
