/*
 * Closes the exit dialog when a button is pressed, and does not keep the activity passed to the
 * constructor.
 */
package sdk.language;

import android.content.DialogInterface;

import com.teldatro.core.EngageUHomeActivity;

/**
 * Listener for dismissing exit confirmation
 */
public class ExitCancelListener implements DialogInterface.OnClickListener {
    public ExitCancelListener(EngageUHomeActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
