/*
 * Closes the dialog, then starts whichever app handles installing text-to-speech voice data,
 * launched from the given activity.
 */
package sdk.language;

import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.teldatro.core.EngageUHomeActivity;

/**
 * Listener that dismisses the dialog and launches TTS data installation
 */
public class OpenVoiceDataSettingsListener implements DialogInterface.OnClickListener {
    public final EngageUHomeActivity activity;

    public OpenVoiceDataSettingsListener(EngageUHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The intent has only an action, so any installed engine handling it can answer;
        // startActivity throws if none does.
        Intent intent = new Intent();
        intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        activity.startActivity(intent);
    }
}
