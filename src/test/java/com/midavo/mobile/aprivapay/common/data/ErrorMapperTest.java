/*
 * Checks ErrorMapperImpl.mapError, which turns a server error body and an HTTP status into a
 * MidavoException, and the static retry and connection checks on MidavoMobileException. Known
 * codes map to shared singleton exceptions, checked by identity, while unknown codes become an
 * UnknownPayliteServerException holding status, code and message, compared with equals.
 */
package com.midavo.mobile.aprivapay.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.midavo.mobile.aprivapay.common.data.mappers.ErrorMapperImpl;
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException;
import com.midavo.mobile.aprivapay.common.data.network.dtos.PLErrorResponse;
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException;
import com.midavo.mobile.aprivapay.common.domain.models.users.errors.UserException;

import org.junit.Test;

/** Server error bodies to the app's exceptions, and the retry/session rules on MidavoMobileException. */
public class ErrorMapperTest {

    private final ErrorMapperImpl mapper = new ErrorMapperImpl();

    /**
     * Every body carries the same message and null for its last two fields, so only the code and
     * status vary between cases.
     */
    private MidavoException map(Integer code, int status) {
        return mapper.mapError(new PLErrorResponse(code, "server says no", null, null), status);
    }

    @Test
    public void knownCodesMapToTheirExceptions() {
        assertSame(UserException.UserAlreadyExistsException.INSTANCE, map(8034, 400));
        assertSame(MidavoException.TwoFactorRequiredException.INSTANCE, map(8029, 400));
        assertSame(MidavoException.NeedToReAuthException.INSTANCE, map(8300, 400));
        // 8207 under status 429 maps to the same re-auth exception as 8300.
        assertSame(MidavoException.NeedToReAuthException.INSTANCE, map(8207, 429));
        assertSame(MidavoException.MobileAppNotAllowed.INSTANCE, map(8041, 403));
    }

    @Test
    public void otherCodesBecomeServerErrorsUnless401() {
        assertEquals(new MidavoException.UnknownServerException.UnknownPayliteServerException(500, 8006, "server says no"),
                map(8006, 500));
        // A body with no code is reported with code -1.
        assertEquals(new MidavoException.UnknownServerException.UnknownPayliteServerException(502, -1, "server says no"),
                map(null, 502));
        // Status 401 overrides an unknown code: 9999 becomes a re-auth exception instead of a
        // server error.
        assertSame(MidavoException.NeedToReAuthException.INSTANCE, map(9999, 401));
    }

    @Test
    public void retryableAndConnectionCodes() {
        assertTrue(MidavoMobileException.isRetryableError(new MidavoMobileException(8208, "oauth down")));
        // Wrapping keeps the inner exception's code, so the inner 8300 decides the result.
        assertTrue("a wrapped exception keeps its code",
                MidavoMobileException.isRetryableError(new MidavoMobileException(new MidavoMobileException(8300))));
        assertFalse(MidavoMobileException.isRetryableError(new MidavoMobileException(8400, "bad filter")));
        // An exception that isn't a MidavoMobileException is never retryable.
        assertFalse(MidavoMobileException.isRetryableError(new java.io.IOException("other")));
        assertTrue(new MidavoMobileException(8000).isConnectionError());
    }
}
