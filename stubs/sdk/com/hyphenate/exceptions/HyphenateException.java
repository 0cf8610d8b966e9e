/*
 * Stand-in for the Hyphenate (Easemob) chat SDK: the checked exception of SDK calls, e.g.
 * EMMessage.getStringAttribute(key) for a missing attribute. Carries an EMError code.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
