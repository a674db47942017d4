/*
 * Provides, for the app-wide singleton component, a use case that turns the sale revision
 * manager's listener callbacks into a cold Flow of Either values. Each collection registers a
 * listener, emits the current sale at once, then forwards every non-null changed sale as Right.
 * Errors inside the builder or upstream become Left UnknownException.
 */
package com.midavo.mobile.aprivapay.di.modules

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.common.domain.usecases.GetCurrentSaleRevisionUseCase
import com.midavo.mobile.aprivapay.sale.SaleChangeListener
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch

@Module
@InstallIn(SingletonComponent::class)
class SaveWithCashModule {
    
    @Provides
    fun provideGetCurrentSaleRevisionUseCase(): GetCurrentSaleRevisionUseCase =
        object : GetCurrentSaleRevisionUseCase {
            // Each call returns a new cold flow, and nothing is registered until it is collected.
            override fun getCurrentSaleRevision(): Flow<Either<MidavoException, Sale>> {
                return callbackFlow {
                    try {
                        val listener = object : SaleChangeListener {
                            override fun onSaleChanged(sale: Sale?) {
                                // Null sales are skipped. trySend does not suspend, so a failed
                                // send is ignored.
                                sale?.let { trySend(Either.Right(it)) }
                            }
                        }
                        
                        // The listener is added before the current sale is read, so a change
                        // between the two calls is still delivered.
                        SaleRevisionManager.manager.addListener(listener)
                        
                        // Emit current sale immediately
                        val currentSale: Sale = SaleRevisionManager.manager.currentSale()
                        trySend(Either.Right(currentSale))
                        
                        // Suspends until the collector cancels or the channel closes, then
                        // detaches the listener so the manager stops calling it.
                        awaitClose {
                            SaleRevisionManager.manager.removeListener(listener)
                        }
                    } catch (e: Throwable) {
                        // A throw from addListener or currentSale is sent as Left, and closing the
                        // channel then ends the flow.
                        trySend(Either.Left(MidavoException.UnknownException(e)))
                        channel.close()
                    }
                }.catch { e ->
                    emit(Either.Left(MidavoException.UnknownException(e)))
                }
            }
        }
}
