package com.dalrenix.votesystem.view;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow shown at a given place on the screen.
 */
public class ActionPopupWindow extends PopupWindow {

    public ActionPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /**
     * Shows the popup with its top left corner at screen position (x, y).
     *
     * @param anchor any view of the window the popup belongs to
     */
    public static void showAtPosition(ActionPopupWindow popupWindow, View anchor, int x, int y) {
        // With NO_GRAVITY, x and y are offsets from the screen's top left. The anchor only
        // supplies the window.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }
}
