/*
 * Tests two save-with-cash use cases against an anonymous repository that records every save in
 * the shared static list and serves acceptance as a flow of two values. acceptance() builds the
 * acceptance use case over that repository and runs it to completion for SURCHARGE on the calling
 * thread. The cart test wires a sale source whose one sale always holds an item. Because the list
 * is static and shared by both tests, the cart test clears it before the calls it checks. The
 * repository's other two members throw, so any call to them fails the test.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash;

import static org.junit.Assert.assertEquals;

import arrow.core.Either;
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem;
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException;
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale;
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashConfig;
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashException;
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType;
import com.midavo.mobile.aprivapay.settings.savewithcash.domain.SaveWithCashRepository;
import com.midavo.mobile.aprivapay.settings.savewithcash.domain.usecases.GetSaveWithCashAcceptanceUseCase;
import com.midavo.mobile.aprivapay.settings.savewithcash.domain.usecases.SaveSaveWithCashConfigUseCase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A surcharge or cash discount may be switched on only once its agreement is accepted, and not under a sale in progress. */
@RunWith(RobolectricTestRunner.class)
public class SaveWithCashAgreementTest {

    /** The save-with-cash types the repository was asked to store, and whether each was enabled. */
    private static final List<String> saved = new ArrayList<>();

    /** The acceptance as the repository reads it (a first value, then a later one that must not count). */
    private static SaveWithCashRepository repository(Either<MidavoException, Boolean> first) {
        // Each call returns a fresh repository whose getAcceptance answers from the given first
        // value; the one list it saves into is shared by every repository.
        return new SaveWithCashRepository() {
            public Object saveConfig(SaveWithCashType t, boolean e, Continuation<? super Either<? extends MidavoException, Unit>> c) {
                // Records the call as "TYPE=enabled", for example "SURCHARGE=true", the form the
                // last assertion compares against.
                saved.add(t + "=" + e);
                return new Either.Right<>(Unit.INSTANCE);
            }
            public Flow<SaveWithCashConfig> observeConfig() {
                throw new UnsupportedOperationException();
            }
            public Object acceptAgreement(SaveWithCashType t, Continuation<? super Either<? extends MidavoException, Unit>> c) {
                throw new UnsupportedOperationException();
            }
            public Object getAcceptance(SaveWithCashType t, Continuation<? super Flow<? extends Either<? extends MidavoException, Boolean>>> c) {
                // The second value contradicts the first: for Right(true), orNull() is TRUE, so
                // the second is Right(false); for Right(false) or a Left, orNull() is not TRUE, so
                // the second is Right(true). The assertions below hold only if the outcome follows
                // the first value.
                return FlowKt.flowOf(first, new Either.Right<>(!Boolean.TRUE.equals(first.orNull())));
            }
        };
    }

    private static Object acceptance(Either<MidavoException, Boolean> first) throws Exception {
        GetSaveWithCashAcceptanceUseCase useCase = new GetSaveWithCashAcceptanceUseCase(repository(first));
        // The lambda is the suspending block, and invoke is called with the block's own
        // continuation, so runBlocking returns the use case's Either directly.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> useCase.invoke(SaveWithCashType.SURCHARGE, c));
    }

    @Test
    public void onlyAnAcceptedAgreementPasses() throws Exception {
        // An accepted agreement gives Right(Unit); a refused one gives the
        // NeedsToAcceptedAgreement error; a repository Left such as a missing network comes back
        // unchanged rather than being turned into the agreement error.
        assertEquals(new Either.Right<>(Unit.INSTANCE), acceptance(new Either.Right<>(true)));
        assertEquals(new Either.Left<>(SaveWithCashException.NeedsToAcceptedAgreementException.INSTANCE),
                acceptance(new Either.Right<>(false)));
        assertEquals(new Either.Left<>(MidavoException.NetworkUnavailableException.INSTANCE),
                acceptance(new Either.Left<>(MidavoException.NetworkUnavailableException.INSTANCE)));
    }

    /** A config change is refused while the current sale holds items, unless the user confirmed it (no check). */
    @Test
    public void itemsInTheCartBlockAnUnconfirmedChange() throws Exception {
        Sale sale = new Sale();
        sale.addItem(new PaymentItem());
        SaveSaveWithCashConfigUseCase useCase = new SaveSaveWithCashConfigUseCase(
                () -> FlowKt.flowOf(new Either.Right<>(sale)), repository(new Either.Right<>(true)));
        SaveWithCashConfig on = new SaveWithCashConfig(true, SaveWithCashType.SURCHARGE, new BigDecimal("0.03"));
        // Cleared here because the static list may already hold entries from another test in the
        // same JVM.
        saved.clear();
        // With the flag true, the one-item sale refuses the change with ItemsInCart.
        assertEquals(new Either.Left<>(SaveWithCashException.ItemsInCartException.INSTANCE),
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> useCase.invoke(on, true, c)));
        // The refusal must come before any save, so the repository records nothing.
        assertEquals(List.of(), saved);
        // With the flag false, the same sale does not block the change, and the config is saved
        // exactly once.
        assertEquals(new Either.Right<>(Unit.INSTANCE),
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> useCase.invoke(on, false, c)));
        assertEquals(List.of("SURCHARGE=true"), saved);
    }
}
