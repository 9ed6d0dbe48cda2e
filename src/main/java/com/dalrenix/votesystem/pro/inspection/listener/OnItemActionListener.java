package com.dalrenix.votesystem.pro.inspection.listener;

import android.view.View;

/**
 * Callback for the buttons inside the photo, voice and video rows; the tapped view's id tells the
 * action apart. path is the voice file for voice rows, and position the row's position.
 */
public interface OnItemActionListener {
    /**
     * Handlers read path only for voice rows, where it is the voice file.
     */
    void onItemAction(View view, String path, int position);
}
