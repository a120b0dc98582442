// Stands in for the YouTube Android Player API's YouTubePlayer (a jar never published to a registry).
package com.google.android.youtube.player;

public interface YouTubePlayer {
    /** Shows the video's first frame without playing it. */
    void cueVideo(String videoId);

    /** Loads and plays the video. */
    void loadVideo(String videoId);

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
