/*
 * Maps the error strings an OAuth2 endpoint may return to enum constants, each tied to a numeric
 * code. A static map built when the class loads lets getErrorByValue find a constant from the raw
 * string. The two getMidavoMobileException forms wrap the code in an exception, with or without
 * the HTTP status and error string.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException;

import java.util.HashMap;
import java.util.Map;

/**
 * OAuth2 error response values, each mapped to an API exception error code.
 */
public enum OAuth2Error {
    INVALID_REQUEST                     ("invalid_request", 8200),
    INVALID_CLIENT                      ("invalid_client", 8201),
    INVALID_GRANT                       ("invalid_grant", 8202),
    UNAUTHORIZED_CLIENT                 ("unauthorized_client", 8203),
    UNSUPPORTED_GRANT_TYPE              ("unsupported_grant_type", 8204),
    INVALID_SCOPE                       ("invalid_scope", 8205),
    SERVER_ERROR                        ("server_error", 8208),
    RATE_LIMIT_EXCEEDED                 ("rate_limit_exceeded", 8207),
    PASSWORD_EXPIRED                    ("password_expired", 8500),
    INVALID_TIMESTAMP                   ("invalid_timestamp", 8501),
    UNAUTHORIZED_401_RESPONSE           ("unauthorized_401_response", 8206),
    /**
     * REFRESH_EXPIRED, REFRESH_NULL and UNKNOWN share code 8209, so the code alone does not tell
     * them apart.
     */
    REFRESH_EXPIRED                     ("refresh expired", 8209),
    REFRESH_NULL                        ("refresh null", 8209),
    UNKNOWN                             ("unknown", 8209);;

    private final String error;
    private final int apiExceptionErrorCode;

    private static final Map<String, OAuth2Error> errorsByValue = new HashMap<String, OAuth2Error>();
    static {
        for (OAuth2Error errorValue : OAuth2Error.values()) {
            errorsByValue.put(errorValue.getError(), errorValue);
        }
    }

    public MidavoMobileException getMidavoMobileException() {
        return new MidavoMobileException(this.getExceptionErrorCode());
    }

    public MidavoMobileException getMidavoMobileException(final int httpStatus) {
        return new MidavoMobileException(httpStatus, this.getExceptionErrorCode(), this.error);
    }

    OAuth2Error(final String error, final int apiExceptionErrorCode) {
        this.error = error;
        this.apiExceptionErrorCode = apiExceptionErrorCode;
    }

    /**
     * Exact, case-sensitive lookup: "invalid_grant" gives INVALID_GRANT (code 8202), while
     * "Invalid_Grant" or an unlisted string gives null, which callers must handle.
     */
    public static OAuth2Error getErrorByValue(final String value) {
        return errorsByValue.get(value);
    }

    String getError() {
        return error;
    }

    int getExceptionErrorCode() {
        return apiExceptionErrorCode;
    }


}
