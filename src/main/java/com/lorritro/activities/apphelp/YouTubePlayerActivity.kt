/*
 * Plays one help video full screen. The video link and API key come from intent extras set by the
 * help screen's play button. The view is initialized with the key, and the listener starts
 * playback.
 */
package com.lorritro.activities.apphelp

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorritro.R
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import app.core.ViewIds

class YouTubePlayerActivity : YouTubeBaseActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.youtube_player_layout)

        findViewById<TextView>(ViewIds.header_text).text = getString(R.string.help_and_support)
        findViewById<ImageView>(ViewIds.goToHome).setBackgroundResource(R.drawable.ic_icon_back)

        // Either extra may be null if the activity is started without it.
        var videoLink = intent.getStringExtra("video_link")
        var apiKey = intent.getStringExtra("youtube_api_key")

        // Initialization is asynchronous, and PlayerInitListener receives the result.
        findViewById<YouTubePlayerView>(ViewIds.player).initialize(apiKey,
                PlayerInitListener(videoLink))
    }

    private class PlayerInitListener(private val videoLink: String?) : YouTubePlayer.OnInitializedListener {
        /**
         * Loads the video on success, except when the player was restored.
         */
        override fun onInitializationSuccess(provider: YouTubePlayer.Provider, youTubePlayer: YouTubePlayer, wasRestored: Boolean) {
            if (!wasRestored) {
                // loadVideo starts playback at once, unlike the cue in the embedded player.
                youTubePlayer.loadVideo(videoLink)
            }
        }

        override fun onInitializationFailure(provider: YouTubePlayer.Provider, result: YouTubeInitializationResult) {

        }
    }

    /**
     * Tap handler from the layout that closes this screen.
     */
    fun onBackButtonPressed(view: View) {
        super.onBackPressed()
    }

}
