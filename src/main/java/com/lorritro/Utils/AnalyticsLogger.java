/*
 * Sends one Firebase Analytics event per call, built from an AnalyticsModel's event name, label
 * and action. Both methods log the bare event when the label is null, and otherwise attach a
 * parameter bundle. Any exception from the model or the logging call is printed and swallowed, so
 * callers never see a failure.
 */
package com.lorritro.Utils;

import android.content.Context;
import android.os.Bundle;

import com.lorritro.models.AnalyticsModel;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {
    public static void logEventWithDetails(Context ctx, AnalyticsModel analyticsModel) {
        try {
            if (analyticsModel.getLabel() == null) {
                FirebaseAnalytics.getInstance(ctx).logEvent(analyticsModel.getEventName(), null);
            } else {
                Bundle bundle = new Bundle();
                // The label fills both the item id and the item name, and the action is sent as
                // the content type.
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, analyticsModel.getLabel());
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, analyticsModel.getLabel());
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, analyticsModel.getAction());
                FirebaseAnalytics.getInstance(ctx).logEvent(analyticsModel.getEventName(), bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logEventWithAction(Context ctx, AnalyticsModel analyticsModel) {
        try {
            if (analyticsModel.getLabel() == null) {
                FirebaseAnalytics.getInstance(ctx).logEvent(analyticsModel.getEventName(), null);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, analyticsModel.getLabel());
                // Unlike logEventWithDetails, the action goes into the item name and no content
                // type is sent.
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, analyticsModel.getAction());
                FirebaseAnalytics.getInstance(ctx).logEvent(analyticsModel.getEventName(), bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
