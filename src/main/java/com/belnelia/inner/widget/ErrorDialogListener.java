/*
 * Handles the playback-error dialog's button by closing the ad through the player's handleClose.
 */
package com.belnelia.inner.widget;

import android.content.DialogInterface;

class ErrorDialogListener implements DialogInterface.OnClickListener {
    final VideoPlayer videoView;

    ErrorDialogListener(VideoPlayer videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        videoView.handleClose();
    }
}
