// Stands in for a UPI app (BHIM, GPay, Paytm, PhonePe...: a payment service, not to be had): answers the app's upi://pay intent.
package com.lorritro.standin;

import android.content.Intent;
import android.net.Uri;

/**
 * A UPI app returns its result to the caller as the extra "response" (txnId, responseCode, Status, txnRef,
 * approvalRefNo), and also as the separate extras Status, txnRef, txnId and responseCode. The answer is unpaid (Status=Failed, as the app reads it) unless the caller says paid; a paid answer also reaches the
 * server (server.payments, the payment's reference = the link's tr), as the bank's notice does.
 */
public final class UpiAppStandIn {
    private UpiAppStandIn() { }

    public static Intent answer(StandInServer server, Intent pay, boolean paid) {
        Uri link = pay.getData();
        if (link == null && pay.hasExtra(Intent.EXTRA_INTENT)) link = ((Intent) pay.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        String ref = link == null ? null : link.getQueryParameter("tr");
        String txnId = "UPI" + System.nanoTime();
        if (paid && ref != null) server.paid(ref);
        String code = paid ? "00" : "ZD", status = paid ? "SUCCESS" : "Failed";
        return new Intent().putExtra("response", "txnId=" + txnId + "&responseCode=" + code + "&Status=" + status
                + "&txnRef=" + ref + "&approvalRefNo=" + (paid ? txnId.substring(3) : "NA"))
                .putExtra("Status", status).putExtra("txnRef", ref).putExtra("txnId", txnId).putExtra("responseCode", code);
    }
}
