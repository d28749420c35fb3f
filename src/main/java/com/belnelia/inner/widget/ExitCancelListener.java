/*
 * Handles the exit dialog's cancel button by hiding the system UI again and resuming the video
 * that close paused.
 */
package com.belnelia.inner.widget;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {
    final VideoPlayer videoView;

    ExitCancelListener(VideoPlayer videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        videoView.hideSystemUi();
        videoView.play();
    }
}
