/*
 * Shows the playback controls once the video player has finished preparing the media.
 */
package com.lorritro.activities.videorecord

import android.media.MediaPlayer
import android.widget.MediaController

internal class VideoPreparedListener(private val controller: MediaController)  : MediaPlayer.OnPreparedListener {

    override fun onPrepared(mp: MediaPlayer) {
        controller.show()
    }
}
