package engageu.sdk.internal;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.teldatro.core.EngageUHomeActivity;

/**
 * Listener that dismisses the dialog and opens the store page of Google's text-to-speech engine
 */
public class InstallTtsListener implements DialogInterface.OnClickListener {
    public final EngageUHomeActivity activity;

    public InstallTtsListener(EngageUHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.tts"));
        activity.startActivity(intent);
    }
}
