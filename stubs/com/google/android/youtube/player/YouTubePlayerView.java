// Stands in for the YouTube Android Player API's YouTubePlayerView: plays the video in YouTube's embedded web player.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final WebView web;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        web = new WebView(context);
        web.getSettings().setJavaScriptEnabled(true);
        addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void cueVideo(String videoId) {
                web.loadUrl("https://www.youtube.com/embed/" + videoId);
            }

            @Override
            public void loadVideo(String videoId) {
                web.loadUrl("https://www.youtube.com/embed/" + videoId + "?autoplay=1");
            }
        }, false);
    }
}
