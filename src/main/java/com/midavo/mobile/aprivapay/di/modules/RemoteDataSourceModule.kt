/*
 * Chooses a remote data source for each feature. If the Application's remoteDataSource is a
 * DemoRemoteDataSource, that same object is cast to the requested interface and returned;
 * otherwise the real implementation is used. The customer, digital-invoice and user providers
 * receive their Impl from Hilt. The save-with-cash provider builds
 * SaveWithCashRemoteDataSourceImpl by hand and passes a trailing lambda. That lambda schedules a
 * delayed settings push and turns any failure into an Either carrying a MidavoException.
 */
package com.midavo.mobile.aprivapay.di.modules

import arrow.core.Either
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.PLErrorCode.KnownPLErrorCode.MOBILE_NOT_ALLOWED
import com.midavo.mobile.aprivapay.common.data.mappers.ErrorMapper
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.common.data.network.handlers.NetworkConnectivityHandler
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.usecases.GetRemoteDataUseCase
import com.midavo.mobile.aprivapay.customer.data.remote.datasource.CustomerRemoteDataSource
import com.midavo.mobile.aprivapay.customer.data.remote.datasource.CustomerRemoteDataSourceImpl
import com.midavo.mobile.aprivapay.data.DemoRemoteDataSource
import com.midavo.mobile.aprivapay.digitalinvoices.data.remote.datasource.DigitalInvoiceRemoteDataSource
import com.midavo.mobile.aprivapay.digitalinvoices.data.remote.datasource.DigitalInvoiceRemoteDataSourceImpl
import com.midavo.mobile.aprivapay.settings.savewithcash.data.remote.datasource.SaveWithCashRemoteDataSource
import com.midavo.mobile.aprivapay.settings.savewithcash.data.remote.datasource.SaveWithCashRemoteDataSourceImpl
import com.midavo.mobile.aprivapay.settings.savewithcash.data.remote.network.PLSaveWithCashService
import com.midavo.mobile.aprivapay.users.data.remote.datasource.UserRemoteDataSource
import com.midavo.mobile.aprivapay.users.data.remote.datasource.UserRemoteDataSourceImpl
import com.midavo.mobile.aprivapay.util.SyncUtil
import dagger.Module
import dagger.Provides
import dagger.Reusable
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineDispatcher

@Module
@InstallIn(SingletonComponent::class)
internal object RemoteDataSourceModule {

    /**
     * Reads Application.getInstance() each time Dagger runs this provider, so the choice follows
     * the remoteDataSource held at that moment. The cast throws ClassCastException if the demo
     * object does not implement CustomerRemoteDataSource.
     */
    @Provides
    @Reusable
    fun provideCustomerRemoteDataSource(customerRemoteDataSourceImpl: CustomerRemoteDataSourceImpl): CustomerRemoteDataSource =
        when (val remoteDataSource = Application.getInstance().remoteDataSource) {
            is DemoRemoteDataSource -> remoteDataSource as CustomerRemoteDataSource
            else -> customerRemoteDataSourceImpl
        }

    /**
     * Same selection as for customers. Hilt constructs digitalInvoiceRemoteDataSourceImpl even
     * when the demo source wins, because it is a parameter.
     */
    @Provides
    @Reusable
    fun provideDigitalInvoiceRemoteDataSource(digitalInvoiceRemoteDataSourceImpl: DigitalInvoiceRemoteDataSourceImpl): DigitalInvoiceRemoteDataSource =
        when (val remoteDataSource = Application.getInstance().remoteDataSource) {
            is DemoRemoteDataSource -> remoteDataSource as DigitalInvoiceRemoteDataSource
            else -> digitalInvoiceRemoteDataSourceImpl
        }

    /**
     * Although named for surcharge, this returns SaveWithCashRemoteDataSource. It takes the Impl's
     * constructor arguments rather than the Impl, so the Impl is only constructed outside demo
     * mode.
     */
    @Provides
    @Reusable
    fun provideSurchargeRemoteDataSource(
        getRemoteData: GetRemoteDataUseCase,
        errorMapper: ErrorMapper,
        @NetworkDispatcher networkDispatcher: CoroutineDispatcher,
        connectivityHandler: NetworkConnectivityHandler,
        service: PLSaveWithCashService
    ): SaveWithCashRemoteDataSource = when (val remoteDataSource =
        Application.getInstance().remoteDataSource) {
        is DemoRemoteDataSource -> remoteDataSource as SaveWithCashRemoteDataSource
        else -> SaveWithCashRemoteDataSourceImpl(
            getRemoteData,
            errorMapper,
            networkDispatcher,
            connectivityHandler,
            service
        ) {
            // The lambda returns Right(Unit) on success and Left with a MidavoException on any
            // failure, so no exception escapes it.
            try {
                SyncUtil.scheduleSettingsPushDelayed()
                Either.Right(Unit)
            } catch (e: MidavoException) {
                // Domain exceptions pass through unchanged.
                Either.Left(e)
            } catch (e: Throwable) {
                // Unwrap a mobile exception thrown directly or as the cause of another exception
                val mobileException = (e as? MidavoMobileException)
                    ?: ((e as? Exception)?.cause as? MidavoMobileException)
                // Only one cause level is inspected, and only when e is an Exception. Branches are
                // tested in order, so an exception that is both retryable and session-expired maps
                // to NeedToReAuthException.
                when {
                    mobileException != null && mobileException.isRetryable ->
                        Either.Left(MidavoException.NeedToReAuthException)
                    // Reached only when the exception is not retryable.
                    mobileException != null && mobileException.isSessionExpired ->
                        Either.Left(MidavoException.TwoFactorRequiredException)
                    // Example: a MidavoMobileException with isRetryable false, isSessionExpired
                    // false and errorCode equal to MOBILE_NOT_ALLOWED.id gives
                    // MobileAppNotAllowed. Anything else, including no mobile exception at all,
                    // becomes UnknownException wrapping the original throwable e, not its cause.
                    mobileException != null && mobileException.errorCode == MOBILE_NOT_ALLOWED.id ->
                        Either.Left(MidavoException.MobileAppNotAllowed)
                    else -> Either.Left(MidavoException.UnknownException(e))
                }
            }
        }
    }

    /**
     * Same demo-or-real selection for users.
     */
    @Provides
    @Reusable
    fun provideUserRemoteDataSource(userRemoteDataSourceImpl: UserRemoteDataSourceImpl): UserRemoteDataSource =
        when (val remoteDataSource = Application.getInstance().remoteDataSource) {
            is DemoRemoteDataSource -> remoteDataSource as UserRemoteDataSource
            else -> userRemoteDataSourceImpl
        }

}
