package engageu.sdk.internal;

import android.content.DialogInterface;
import android.content.Intent;

import com.teldatro.core.EngageUHomeActivity;

/**
 * Listener that dismisses the dialog and opens the text-to-speech settings to pick the default engine
 */
public class OpenTtsSettingsListener implements DialogInterface.OnClickListener {
    public final EngageUHomeActivity activity;

    public OpenTtsSettingsListener(EngageUHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setAction("com.android.settings.TTS_SETTINGS");
        activity.startActivity(intent);
    }
}
