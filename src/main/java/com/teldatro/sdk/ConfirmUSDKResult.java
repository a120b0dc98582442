package com.teldatro.sdk;

/**
 * Result of a finished test: a result code (1200 for a completed game) and the score it gave.
 */
public class ConfirmUSDKResult {
    private final int resultCode;
    private final String creditScore;

    public ConfirmUSDKResult(int resultCode, String creditScore) {
        this.resultCode = resultCode;
        this.creditScore = creditScore;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getCreditScore() {
        return creditScore;
    }
}
