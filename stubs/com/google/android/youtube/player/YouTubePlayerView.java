// Stands in for the YouTube Android Player API's YouTubePlayerView: plays nothing; it logs the video it is given and keeps it (getVideoId).
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private String videoId;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The video last cued or loaded, or null. */
    public String getVideoId() {
        return videoId;
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void cueVideo(String id) {
                videoId = id;
                Log.i("YouTubePlayer", "cue video " + id);
            }

            @Override
            public void loadVideo(String id) {
                videoId = id;
                Log.i("YouTubePlayer", "play video " + id);
            }
        }, false);
    }
}
