// Stand-in for com.digits.sdk.android.DigitsException (Digits phone sign-in, not served here): why a sign-in
// failed.
package com.digits.sdk.android;

public class DigitsException extends RuntimeException {

    public DigitsException(String message) {
        super(message);
    }
}
