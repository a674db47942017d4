/*
 * Dagger Hilt module that supplies implementations of domain use-case interfaces, backed by the
 * global User and OAuth2 objects, the Application remote data source and the Room database. Each
 * implementation catches exceptions from its call and returns them as a left MidavoException
 * instead of throwing. A success is wrapped as right. The security header and inventory update
 * paths also turn some failures into re-authentication or two-factor errors for the caller. Every
 * value is read when the use case is invoked, not when it is provided.
 */
package com.midavo.mobile.aprivapay.di.modules

import arrow.core.Either
import arrow.core.computations.either
import arrow.core.left
import arrow.core.right
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.common.data.utils.withIO
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.SecurityHeader
import com.midavo.mobile.aprivapay.common.domain.models.inventory.QuantityUpdateMethod
import com.midavo.mobile.aprivapay.common.domain.usecases.GetAccountIdUseCase
import com.midavo.mobile.aprivapay.common.domain.usecases.GetCurrentUserIdUseCase
import com.midavo.mobile.aprivapay.common.domain.usecases.GetSecurityHeaderUseCase
import com.midavo.mobile.aprivapay.common.domain.usecases.UpdateInventoryQuantityUseCase
import com.midavo.mobile.aprivapay.data.OAuth2
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.data.room.MidavoDatabase
import com.midavo.mobile.aprivapay.twofactor.ReAuthUtil
import com.midavo.mobile.aprivapay.users.domain.usecases.GetHasUserPricingBeenAcceptedUseCase
import com.midavo.mobile.aprivapay.users.domain.usecases.GetIsUserPricingEnabledUseCase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.UUID

/**
 * None of the providers carries a scope annotation, so Dagger builds a new use-case object for
 * each injection. That is harmless here because the objects hold no state of their own.
 */
@Module
@InstallIn(SingletonComponent::class)
internal object UseCasesModule {

    @Provides
    fun provideHasUserPricingBeenAccepted(): GetHasUserPricingBeenAcceptedUseCase {
        return object : GetHasUserPricingBeenAcceptedUseCase { override suspend fun invoke(): Either<MidavoException, Boolean> =
            try {
                // Any Throwable, not only Exception, is caught, so even an Error thrown while
                // reading the billing flag comes back as UnknownException.
                User.hasAcceptedBilling().right()
            } catch (e: Throwable) {
                MidavoException.UnknownException(e).left()
            }
        }
    }

    @Provides
    fun provideIsUserPricingEnabled(): GetIsUserPricingEnabledUseCase {
        return object : GetIsUserPricingEnabledUseCase { override suspend fun invoke(): Either<MidavoException, Boolean> =
            try {
                User.isUserPricingFeatureEnabled.right()
            } catch (e: Throwable) {
                MidavoException.UnknownException(e).left()
            }
        }
    }

    @Provides
    fun providePayliteAccountId(): GetAccountIdUseCase {
        // GetAccountIdUseCase is built from a lambda through SAM conversion, unlike the pricing
        // providers above, which use object expressions.
        return GetAccountIdUseCase {
            try {
                // If the toInt conversion throws, the failure is returned as UnknownException
                // rather than a default id.
                User.accountId.toInt().right()
            } catch (e: Throwable) {
                MidavoException.UnknownException(e).left()
            }
        }
    }

    @Provides
    fun providePayliteUserId(): GetCurrentUserIdUseCase {
        return GetCurrentUserIdUseCase {
            try {
                User.userId.toInt().right()
            } catch (e: Throwable) {
                MidavoException.UnknownException(e).left()
            }
        }
    }

    @Provides
    fun provideSecurityHeader(): GetSecurityHeaderUseCase {
        return object : GetSecurityHeaderUseCase {
            override suspend fun invoke(): Either<MidavoException, SecurityHeader> {
                // Demo users never reach OAuth2, so this branch cannot fail and needs no try
                // block.
                if (User.isDemoUser) {
                    return SecurityHeader("").right()
                }
                return try {
                    // Only Exception is caught here, so an Error from OAuth2 propagates to the
                    // caller, unlike the Throwable catches above.
                    SecurityHeader(OAuth2.getSecurityHeader()).right()
                } catch (e: Exception) {
                    // Only a retryable MidavoMobileException asks the caller to re-authenticate.
                    // Any other exception, including a non-retryable MidavoMobileException,
                    // becomes UnknownException.
                    if (e is MidavoMobileException && e.isRetryable) {
                        MidavoException.NeedToReAuthException.left()
                    } else {
                        MidavoException.UnknownException(e).left()
                    }
                }
            }
        }
    }

    @Provides
    fun provideUpdateInventoryQuantityUseCase(midavoDatabase: MidavoDatabase): UpdateInventoryQuantityUseCase {
        return object : UpdateInventoryQuantityUseCase {
            override suspend fun updateQuantity(
                productId: UUID,
                quantityAdjustmentMethod: QuantityUpdateMethod,
                quantity: Int?
            ): Either<MidavoException, Int> = either {
                withIO {
                    try {
                        // The server decides the resulting amount, and that returned value, not
                        // the requested quantity, is what gets stored and returned.
                        val updatedAmount = Application.getInstance().remoteDataSource.updateInventoryQuantity(productId, quantityAdjustmentMethod, quantity)
                        // The local row is written with the server's value before the non-null
                        // assertion. A null result is passed to the DAO first, then !! throws
                        // NullPointerException, which the catch below classifies.
                        midavoDatabase.inventoryDao().updateMinimumStock(productId.toString(), updatedAmount)
                        updatedAmount!!
                    } catch (e: Exception) {
                        (when {
                            // The order of checks matters: an exception that matches both tests
                            // becomes NeedToReAuthException. The bind on the left value exits the
                            // either block, so the caller gets this error.
                            ReAuthUtil.isReAuthRequired(e) -> MidavoException.NeedToReAuthException
                            ReAuthUtil.isSessionExpired(e) -> MidavoException.TwoFactorRequiredException
                            else -> MidavoException.UnknownException(e)
                        }).left().bind()
                    }
                }
            }
        }
    }
}
