/*
 * Handles the exit dialog's confirm button by closing the ad through the player's handleClose.
 */
package com.belnelia.inner.widget;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final VideoPlayer videoView;

    ExitConfirmListener(VideoPlayer videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        videoView.handleClose();
    }
}
