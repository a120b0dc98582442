// Stands in for a UPI payment app (a billing service): takes a upi://pay link and answers as UPI apps do, with a "Status" extra.
package com.lorritro.standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Answers FAILURE (unpaid) unless a test's own call, {@link #pay}, says the next payment goes through. */
public class UpiAppStandIn extends Activity {
    private static String nextTxnRef;

    /** The next payment asked for succeeds with this transaction reference. */
    public static void pay(String txnRef) { nextTxnRef = txnRef; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String txnRef = nextTxnRef;
        nextTxnRef = null;
        Intent result = new Intent();
        result.putExtra("Status", txnRef == null ? "FAILURE" : "SUCCESS");
        result.putExtra("txnRef", txnRef == null ? "" : txnRef);
        result.putExtra("response", "txnId=" + (txnRef == null ? "" : txnRef) + "&Status=" + result.getStringExtra("Status")
                + "&pa=" + getIntent().getData().getQueryParameter("pa"));
        setResult(RESULT_OK, result);
        finish();
    }
}
