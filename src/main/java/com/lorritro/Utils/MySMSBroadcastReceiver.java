/*
 * Receives SMS Retriever broadcasts and pulls a one-time code out of the message text, handing it
 * to the listener given through setListener. A message matching the full expected wording yields
 * the digits in the pattern's third capture group. Otherwise, a message containing the brand name
 * yields its first space-separated six-digit word. Broadcasts with another action or a non-success
 * status are ignored, and any exception, such as a missing extra or a null message, is caught and
 * dropped.
 */
package com.lorritro.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MySMSBroadcastReceiver extends BroadcastReceiver {

    public interface OtpListener {
        void onOtpReceived(String message);
    }

    /**
     * Stays null until setListener is called. Every delivery checks it, so a code that arrives
     * before a listener is set is lost.
     */
    private OtpListener listener = null;

    public void setListener(OtpListener listener) {
        this.listener = listener;
    }


    /**
     * Each field is one parenthesised capture group, and onReceive joins them in declaration order
     * into a single pattern. The digits field is therefore group 3, which is why group(3) is read,
     * and adding or removing a group before it shifts that index.
     */
    String useWord = "(Use)";
    String space1 = "(\\s+)";
    String digits = "(\\d+)";
    String space2 = "(\\s+)";
    String asWord = "(as)";
    String space3 = "(\\s+)";
    String yourWord = "(your)";
    String space4 = "(\\s+)";
    String otpWord1 = "(OTP)";
    /**
     * Matches any single character between the two OTP words, including a line break because the
     * pattern uses DOTALL.
     */
    String anyChar1 = "(.)";
    String space5 = "(\\s+)";
    String otpWord2 = "(OTP)";
    String space6 = "(\\s+)";
    String isWord = "(is)";
    String space7 = "(\\s+)";
    String confidentialWord = "(confidential)";
    String anyChar2 = "(.)";
    String space8 = "(\\s+)";
    String brandWord = "(SAMPLELENDER)";
    String space9 = "(\\s+)";
    String neverWord = "(never)";
    String space10 = "(\\s+)";
    String callsWord = "(calls)";
    String space11 = "(\\s+)";
    String youWord = "(you)";
    String space12 = "(\\s+)";
    String askingWord = "(asking)";
    String space13 = "(\\s+)";
    String forWord = "(for)";
    String space14 = "(\\s+)";
    String otpWord3 = "(OTP)";
    String dotWord = "(\\.)";
    String space15 = "(\\s+)";
    String plsWord = "(PLS)";
    String space16 = "(\\s+)";
    String doWord = "(DO)";
    String space17 = "(\\s+)";
    String notWord = "(NOT)";
    String space18 = "(\\s+)";
    String shareWord = "(SHARE)";
    String space19 = "(\\s+)";
    String withWord = "(WITH)";
    String space20 = "(\\s+)";
    String anyoneWord = "(ANYONE)";

    public MySMSBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            try {
                Bundle extras = intent.getExtras();
                // Only the SUCCESS status is handled. A null extras bundle or a missing status
                // throws, and the catch below absorbs it.
                Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                switch (smsRetrieverStatus.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);

                        // full OTP message text; group 3 holds the code
                        Pattern regexString = Pattern.compile(useWord + space1 + digits + space2 + asWord + space3 + yourWord + space4 + otpWord1 + anyChar1 + space5 + otpWord2 + space6 + isWord + space7 + confidentialWord + anyChar2 + space8 + brandWord + space9 + neverWord + space10 + callsWord + space11 + youWord + space12 + askingWord + space13 + forWord + space14 + otpWord3 + dotWord + space15 + plsWord + space16 + doWord + space17 + notWord + space18 + shareWord + space19 + withWord + space20 + anyoneWord, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
                        // find() searches anywhere in the message, so extra text before or after
                        // the wording does not stop a match. CASE_INSENSITIVE lets the all-capital
                        // words also match mixed-case text.
                        Matcher m = regexString.matcher(message);
                        if (m.find()) {
                            String otp = m.group(3);
                            if (ValidationUtils.isNotNull(listener)) {
                                listener.onOtpReceived(otp);
                            }
                            break;
                        } else {
                            // fallback: first six-digit word of a message naming the brand
                            if (message.contains("SampleLender")) {
                                String[] arr = message.split(" ");
                                if (arr.length > 0) {
                                    for (String s : arr) {
                                        // Splitting on single spaces leaves punctuation attached,
                                        // so a code written as 123456. has seven characters and is
                                        // skipped. Only words of exactly six characters that
                                        // AppUtils2.matchesPattern accepts against [0-9]+ are
                                        // delivered.
                                        if (s.length() == 6 && AppUtils2.matchesPattern(s, "[0-9]+")) {
                                            if (ValidationUtils.isNotNull(listener)) {
                                                listener.onOtpReceived(s);
                                            }
                                            // Returning on the first hit delivers at most one code
                                            // per broadcast.
                                            return;
                                        }
                                    }
                                }
                            }
                            return;
                        }
                }
            } catch (Exception e) {
            }
        }
    }
}
