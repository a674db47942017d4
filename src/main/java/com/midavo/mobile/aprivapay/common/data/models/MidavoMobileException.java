package com.midavo.mobile.aprivapay.common.data.models;

import java.io.IOException;
import java.io.Serializable;

/**
 * Exception carrying an optional http status code and error code.
 */
public class MidavoMobileException extends IOException implements Serializable {

    /**
     * Determines whether the specified exception carries a retryable error code.
     *
     * @param e the exception to check.
     * @return a value indicating whether the specified exception is an
     *         MidavoMobileException with a retryable error code.
     */
    public static boolean isRetryableError(Exception e) {
        // False for null or for any other exception type, since instanceof fails; no cast is
        // attempted then.
        return e instanceof MidavoMobileException && ((MidavoMobileException) e).isRetryable();
    }

    /**
     * Determines whether the specified exception indicates an expired session.
     *
     * @param e the exception to check.
     * @return a value indicating whether the specified exception is an
     *         MidavoMobileException for an expired session.
     */
    public static boolean isSessionExpiredError(Exception e) {
        return e instanceof MidavoMobileException && ((MidavoMobileException) e).isSessionExpired();
    }

    // -1 means no status code was given
    private int httpStatusCode = -1;

    // -1 means no error code was given
    private int errorCode = -1;

    /**
     * Initializes a new instance of the MidavoMobileException class.
     */
    public MidavoMobileException(String message) {
        super(message);
    }

    /**
     * Initializes a new instance of the MidavoMobileException class because of
     * an {@linkplain Throwable exception}.
     *
     * @param e - the cause; its codes are copied when it is an
     *            MidavoMobileException.
     */
    public MidavoMobileException(Throwable e) {
        super(e);
        // Copying the codes keeps isRetryable and isSessionExpired answering for a wrapped
        // exception the same as for the one it wraps.
        if (e instanceof MidavoMobileException) {
            MidavoMobileException midavoMobileException = (MidavoMobileException) e;
            httpStatusCode = midavoMobileException.getHttpStatusCode();
            errorCode = midavoMobileException.getErrorCode();
        }
    }

    /**
     * Initializes a new instance of the MidavoMobileException class with an
     * error code that indicates why the exception occurred.
     *
     * @param errorCode - error code indicating why the exception occurred.
     */
    public MidavoMobileException(int errorCode) {
        // No message is set here, so getMessage returns null and toString omits the message part.
        super();
        this.errorCode = errorCode;
    }

    /**
     * Initializes a new instance of the MidavoMobileException class with an
     * error code that indicates why the exception occurred.
     *
     * @param errorCode error code indicating why the exception occurred.
     * @param message message.
     */
    public MidavoMobileException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Initializes a new instance of the MidavoMobileException class with an
     * {@linkplain Integer http status code} that indicates why the exception
     * occurred.
     *
     * @param httpStatusCode - http status code indicating why the exception
     *            occurred.
     * @param errorCode - err code indicating why the exception occurred.
     * @param message - message.
     */
    public MidavoMobileException(int httpStatusCode, int errorCode, String message) {
        super(message);
        this.httpStatusCode = httpStatusCode;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    /**
     * @return a value indicating whether the error code is one of the
     *         retryable codes.
     */
    public boolean isRetryable() {
        // Non-short-circuit | is used, so every comparison runs; the result is the same as with
        // ||, and the default -1 is never retryable.
        return (errorCode == 8209)
                | (errorCode == 8208)
                | (errorCode == 8201)
                | (errorCode == 8202)
                | (errorCode == 8200)
                | (errorCode == 8205)
                | (errorCode == 8207)
                | (errorCode == 8206)
                | (errorCode == 8203)
                | (errorCode == 8204)
                | (errorCode == 8300)
                | (errorCode == 8500);
    }

    /**
     * @return a value indicating whether the error code is a connection error.
     */
    public boolean isConnectionError() {
        // Only 8000 counts; a connection error is not in the retryable set checked above.
        return errorCode == 8000;
    }

    /**
     * @return a value indicating whether the error code indicates an expired
     *         session.
     */
    public boolean isSessionExpired() {
        return errorCode == 8029;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("MidavoMobileException [");
        // -1 marks an unset code, so only values of zero or more are printed; with no status code
        // the output begins with "[, errorCode=".
        if (httpStatusCode > -1) {
            builder.append("httpStatusCode=");
            builder.append(httpStatusCode);
        }
        if (errorCode > -1) {
            builder.append(", errorCode=");
            builder.append(errorCode);
        }

        // This separator is appended even when no message follows, leaving a trailing ", " before
        // the closing bracket.
        builder.append(", ");
        if (this.getMessage() != null) {
            builder.append("getMessage()=");
            builder.append(this.getMessage());
        }

        builder.append("]");

        return builder.toString();
    }
}
