// Stands in for the YouTube Android Player API's YouTubePlayerFragment: a fragment holding the stand-in YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {
    private YouTubePlayerView view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) view = new YouTubePlayerView(getActivity());
        return view;
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (view == null) view = new YouTubePlayerView(getActivity());
        // Succeeds at once with the key ignored; the real player initializes asynchronously.
        view.initialize(developerKey, listener);
    }
}
