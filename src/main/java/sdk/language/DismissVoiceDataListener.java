/*
 * Closes the dialog it is attached to when a button is pressed, and does not keep the activity
 * passed to the constructor.
 */
package sdk.language;

import android.content.DialogInterface;

import com.teldatro.core.EngageUHomeActivity;

/**
 * Listener that only dismisses the dialog
 */
public class DismissVoiceDataListener implements DialogInterface.OnClickListener {
    public DismissVoiceDataListener(EngageUHomeActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
