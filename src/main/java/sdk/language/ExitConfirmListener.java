/*
 * On confirming exit, reports the activity's credit score to the registered SDK callback. It calls
 * onSuccess with code 1200 when a score is present and onFailure with 1250 when the score is null
 * or empty, then finishes the activity in either case.
 */
package sdk.language;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.teldatro.core.EngageUHomeActivity;
import com.teldatro.sdk.ConfirmUSDKResult;

/**
 * Listener for confirming exit.
 */
public class ExitConfirmListener implements DialogInterface.OnClickListener {

    public final EngageUHomeActivity activity;

    public ExitConfirmListener(EngageUHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (SdkState.instance.callback != null) {
            if (TextUtils.isEmpty(activity.creditScore)) {
                SdkState.instance.callback.onFailure(1250);
            } else {
                SdkState.instance.callback.onSuccess(new ConfirmUSDKResult(
                        1200, activity.creditScore));
            }
        }
        activity.finish();
    }
}
