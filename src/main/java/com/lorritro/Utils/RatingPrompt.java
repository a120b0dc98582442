/*
 * Shows a rate-the-app dialog, gated by values kept in AppPreferences. showRatingDialog shows it
 * only when three things hold: the app is not marked rated, an invoice is marked disbursed, and
 * the stored remind time is 0 or already past. Touching the rating bar opens the store listing and
 * marks the app rated, while the later button postpones the prompt by three days. resetRatingState
 * clears all three values so that the prompt can appear again.
 */
package com.lorritro.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.prefs.AppPreferences;
import com.lorritro.R;

public class RatingPrompt {

    /**
     * With the remind time back at 0 the time check passes at once, but the dialog still waits
     * until setInvoiceDisbursed(true) is called again.
     */
    public static void resetRatingState(Activity activity) {
        setRemindTime(activity, 0);
        AppPreferences.INSTANCE.setInvoiceDisbursed(false);
        setRated(activity, false);
    }

    /**
     * The rated state is stored in the rate-init-time preference, which setRated writes.
     */
    private static boolean isRated(Activity activity) {
        return AppPreferences.INSTANCE.isRateInitTime();
    }

    private static void setRated(Activity activity, boolean isRated) {
        AppPreferences.INSTANCE.setRateInitTime(isRated);

    }

    private static long getRemindTime(Activity activity) {
        return AppPreferences.INSTANCE.getRateLastAskTime();
    }

    private static void setRemindTime(Activity activity, long time) {
        AppPreferences.INSTANCE.setRateLastAskTime(time);
    }

    private static void openStore(Activity activity) {
        // Open the product
        Uri uri = Uri.parse("market://details?id=com.lorritro");
        // ACTION_VIEW on a market URI needs a store app to handle it. When none is installed,
        // startActivity throws ActivityNotFoundException and a toast is shown instead.
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, " unable to find google play app", Toast.LENGTH_LONG).show();
        }
    }

    public static void showRatingDialog(final Activity activity, String rateTitle, String rateContent) {

        if (!isRated(activity)) {
            if (AppPreferences.INSTANCE.isInvoiceDisbursed()) {
                // A value of 0 means no reminder was ever set, so the first eligible call shows
                // the dialog. Otherwise the dialog waits until the current time passes the stored
                // deadline.
                if (getRemindTime(activity) == 0 || System.currentTimeMillis() > getRemindTime(activity)) {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                    // inflate alert dialog xml
                    LayoutInflater inflater = activity.getLayoutInflater();
                    View convertView = inflater.inflate(R.layout.dialog_rate, null);
                    alert.setView(convertView);
                    final AlertDialog dialog = alert.create();
                    // Neither the back key nor an outside touch closes the dialog. It ends only
                    // through the rating bar or the later button, and each of them dismisses it.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);

                    // link the items in xml
                    Button btnLater = (Button) convertView.findViewById(R.id.alert_BTN_later);
                    TextView title = (TextView) convertView.findViewById(R.id.alert_LBL_title);
                    TextView content = (TextView) convertView.findViewById(R.id.alert_LBL_content);
                    RatingBar rating = (RatingBar) convertView.findViewById(R.id.ratingBarGoogle);
                    title.setText(rateTitle);
                    content.setText(rateContent);

                    // set on rating listener
                    rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                        @Override
                        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                            // Any rating change, whatever its value, takes this path. The dialog
                            // then stays hidden until resetRatingState clears the rated flag.
                            openStore(activity);// open the app store for user to rate
                            setRated(activity, true); // mark app was already rated.
                            dialog.dismiss();// close the dialog
                        }
                    });

                    // set on remind me later click listener
                    btnLater.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            long currentMilliSeconds = System.currentTimeMillis();
                            // 3 days × 24 h × 60 min × 60 s × 1000 ms = 259200000 ms, and 3L keeps
                            // the product in long arithmetic. The app is not marked rated here, so
                            // the dialog can show again once this deadline has passed.
                            long remindMeLater = currentMilliSeconds + (3L * 24 * 60 * 60 * 1000);
                            setRemindTime(activity, remindMeLater);// mark when to open the dialog next.
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            }
        }
    }
}
