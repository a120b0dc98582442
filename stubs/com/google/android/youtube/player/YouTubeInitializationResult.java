// Stands in for the YouTube Android Player API's YouTubeInitializationResult: the stand-in player never fails to start.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
