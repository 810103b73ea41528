// Stand-in for Play Billing Library: BillingResult, the response code and debug message of a call.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    private BillingResult(int code, String message) { responseCode = code; debugMessage = message; }

    public int getResponseCode() { return responseCode; }
    public String getDebugMessage() { return debugMessage; }
    public static Builder newBuilder() { return new Builder(); }

    @Override
    public String toString() { return "BillingResult{responseCode=" + responseCode + ", debugMessage=" + debugMessage + "}"; }

    public static final class Builder {
        private int responseCode;
        private String debugMessage = "";

        private Builder() { }
        public Builder setResponseCode(int code) { responseCode = code; return this; }
        public Builder setDebugMessage(String message) { debugMessage = message; return this; }
        public BillingResult build() { return new BillingResult(responseCode, debugMessage); }
    }
}
