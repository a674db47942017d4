package com.midavo.mobile.aprivapay.settings.savewithcash;

import static org.junit.Assert.assertEquals;

import arrow.core.Either;
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException;
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashConfig;
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashException;
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType;
import com.midavo.mobile.aprivapay.settings.savewithcash.domain.SaveWithCashRepository;
import com.midavo.mobile.aprivapay.settings.savewithcash.domain.usecases.GetSaveWithCashAcceptanceUseCase;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.Test;

/** A surcharge or cash discount may be switched on only once its agreement is accepted. */
public class SaveWithCashAgreementTest {

    /** The acceptance as the repository reads it (a first value, then a later one that must not count). */
    private static Object acceptance(Either<MidavoException, Boolean> first) throws Exception {
        SaveWithCashRepository repository = new SaveWithCashRepository() {
            public Object saveConfig(SaveWithCashType t, boolean e, Continuation<? super Either<? extends MidavoException, Unit>> c) {
                throw new UnsupportedOperationException();
            }
            public Flow<SaveWithCashConfig> observeConfig() {
                throw new UnsupportedOperationException();
            }
            public Object acceptAgreement(SaveWithCashType t, Continuation<? super Either<? extends MidavoException, Unit>> c) {
                throw new UnsupportedOperationException();
            }
            public Object getAcceptance(SaveWithCashType t, Continuation<? super Flow<? extends Either<? extends MidavoException, Boolean>>> c) {
                return FlowKt.flowOf(first, new Either.Right<>(!Boolean.TRUE.equals(first.orNull())));
            }
        };
        GetSaveWithCashAcceptanceUseCase useCase = new GetSaveWithCashAcceptanceUseCase(repository);
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> useCase.invoke(SaveWithCashType.SURCHARGE, c));
    }

    @Test
    public void onlyAnAcceptedAgreementPasses() throws Exception {
        assertEquals(new Either.Right<>(Unit.INSTANCE), acceptance(new Either.Right<>(true)));
        assertEquals(new Either.Left<>(SaveWithCashException.NeedsToAcceptedAgreementException.INSTANCE),
                acceptance(new Either.Right<>(false)));
        assertEquals(new Either.Left<>(MidavoException.NetworkUnavailableException.INSTANCE),
                acceptance(new Either.Left<>(MidavoException.NetworkUnavailableException.INSTANCE)));
    }
}
