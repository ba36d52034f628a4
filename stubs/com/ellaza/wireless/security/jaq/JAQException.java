// Stand-in for the signing SDK's exception (com.ellaza.wireless.security.jaq.JAQException), which
// no Maven registry serves.
package com.ellaza.wireless.security.jaq;

public class JAQException extends Exception {
    public static final int NOT_INITIALIZED = 1;
    public static final int NO_SECRET = 2;
    public static final int SIGN_FAILED = 3;
    private final int errorCode;

    public JAQException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
