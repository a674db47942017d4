package com.midavo.mobile.aprivapay.sale.flowcontrol

import android.util.Pair
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.CardPayment
import com.midavo.mobile.aprivapay.common.data.models.PaymentPlan
import com.midavo.mobile.aprivapay.common.data.models.StoredValueData
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileUtil
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.eventbus.BusProvider
import com.midavo.mobile.aprivapay.eventbus.SaleUpdateEvent
import com.midavo.mobile.aprivapay.sale.SaleChangeListener
import java.lang.ref.WeakReference
import java.util.EmptyStackException
import java.util.Stack
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds and manages the revision history of the sale in progress.
 */
class SaleRevisionManager private constructor() {

    companion object {
        private val instance = SaleRevisionManager()

        init {
            // Seeds revision 0 with an empty item list so currentRevisionId and
            // revertToRevision(0) have a base entry.
            instance.pushRevision(Sale().apply { setPaymentItems(ArrayList<PaymentItem>()) })
        }

        val manager: SaleRevisionManager
            get() = instance

        private fun dispatchSaleUpdate(sale: Sale, manager: SaleRevisionManager) {
            BusProvider.getInstance().post(SaleUpdateEvent(sale))

            // Notify only the listeners that are not garbage collected
            val gcListeners: MutableList<WeakReference<SaleChangeListener?>> = ArrayList()
            // listeners is a CopyOnWriteArrayList, so cleared references are collected first and
            // removed after the loop.
            for (w in manager.listeners) {
                val l = w.get()
                if (l != null) {
                    // Each listener gets its own copy, so a change made by one listener cannot
                    // affect another.
                    l.onSaleChanged(Sale(sale))
                } else {
                    gcListeners.add(w)
                }
            }
            for (l in gcListeners) {
                manager.listeners.remove(l)
            }
        }
    }

    var storedValueData: StoredValueData? = null
    private var isPendingSave = false
    private val listeners: MutableList<WeakReference<SaleChangeListener?>> = CopyOnWriteArrayList()

    /**
     * Starts at -1 so the first pushed revision gets id 0.
     */
    private var revisionCounter: Int = -1
    private val revisionStack: Stack<Pair<Int, Sale>> = Stack()
    private val pendingSales = ArrayList<Sale?>()

    private val paymentPlanState: MutableStateFlow<PaymentPlan?> = MutableStateFlow(null)
    val paymentPlanFlow: StateFlow<PaymentPlan?> = paymentPlanState.asStateFlow()

    fun addPendingSale(sale: Sale) {
        pendingSales.add(sale)
    }

    fun addItem(item: PaymentItem) {
        val sale = currentSale()
        if(User.isCloudOrderNotesEnabled())
            sale.addItemFirst(item)
        else {
            var isDuplicated = false
            // Without cloud order notes, an item whose inventory id is already in the sale raises
            // that line's quantity by 1 and no new line is added.
            for (itemInSale in sale.paymentItems.filterIsInstance<PaymentItem>()) {
                if (itemInSale.inventoryId == item.inventoryId) {
                    itemInSale.quantity = itemInSale.quantity + 1
                    isDuplicated = true
                }
            }
            if (!isDuplicated) {
                sale.addItemFirst(item)
            }
        }
        // Every add, including a quantity bump, becomes a new revision.
        pushRevision(sale)
    }

    fun addListener(listener: SaleChangeListener) {
        listeners.add( WeakReference(listener) )
    }

    /**
     * Adds new revision of the sale based on various conditions of current state
     * and previously added sales.
     *
     * @param sale with ongoing transaction; can contain or not contain payment.
     */
    fun pushRevision(sale: Sale): Int {
        // first items are being added to a sale that had none
        val initialLastRevisionHasNoItems = revisionStack.size > 0
                && currentSale().paymentItems.isEmpty()
                && sale.paymentItems.isNotEmpty()
        // The save-with-cash config is applied only on the push that first gives items to an empty
        // sale with no payment.
        if(User.isSaveWithCashEnabled()) {
            val hasPayment = hasPayment(sale)
            if(initialLastRevisionHasNoItems && !hasPayment) {
                val config = User.saveWithCashConfig
                if(config != null && config.isEnabled)
                    sale.setSaveWithCashConfig(config)
            }
        }
        // apply payment plan
        val payment = sale.firstPayment
        val paymentPlan = paymentPlanFlow.value
        // The plan is applied only when the first payment is a CardPayment; null in either place
        // leaves the sale as it is.
        if(payment != null && payment is CardPayment && paymentPlan != null) {
            payment.setPaymentPlan(paymentPlan)
        }
        // compute unique items
        sale.computeUniqueItems()
        // create sale revision
        val revision = Sale(sale)
        // push it into stack
        revisionCounter += 1
        revisionStack.push(Pair(revisionCounter, revision))
        // notify listeners
        notifySaleChanged(sale)
        return revisionCounter
    }

    fun reset() {
        paymentPlanState.value = null
        isPendingSave = false
        storedValueData = null
        revisionCounter = -1
        revisionStack.clear()
        pendingSales.clear()
        // Like the companion init, reset reseeds revision 0 so the history is never left empty.
        pushRevision(Sale().apply { setPaymentItems(ArrayList<PaymentItem>()) })
    }

    fun getPendingSales(): List<Sale?> {
        return pendingSales
    }

    /**
     *
     * @return a never null [Sale] object. If no new sale has been pushed before this will return a new [Sale]
     * with an empty items list (instead of null)
     */
    fun currentSale(): Sale {
        return try {
            // A copy is returned; callers change the sale and push it back instead of editing
            // history.
            Sale(revisionStack.peek().second)
        } catch (e: EmptyStackException) {
            Sale().apply { setPaymentItems(ArrayList<PaymentItem>()) }
        }
    }

    fun currentRevisionId(): Int {
        // Throws EmptyStackException if the stack is empty, unlike currentSale.
        return revisionStack.peek().first
    }

    fun isPendingSave(): Boolean {
        return this.isPendingSave
    }

    fun setPendingSave(pendingSave: Boolean) {
        this.isPendingSave = pendingSave
    }

    fun currentSaleHasPayment(): Boolean = hasPayment(currentSale())

    private fun hasPayment(sale: Sale): Boolean = sale.firstPayment != null

    private fun notifySaleChanged(sale: Sale) {
        Application.runOnMainThread { dispatchSaleUpdate(sale, this@SaleRevisionManager) }
    }

    fun removeListener(listener: SaleChangeListener) {
        val weakReference = listeners.firstOrNull { it.get() === listener }
        if (weakReference != null) {
            listeners.remove(weakReference)
        }
    }

    fun applyDeviceId() {
        // One new id is generated and written to the sales in every stored revision.
        val deviceId = MidavoMobileUtil.generateUuid()

        for (i in 0 until revisionStack.size) {
            val e = revisionStack[i]
            e.second.guid = (deviceId)
        }
    }

    fun removePendingSale() {
        if (pendingSales.isNotEmpty()) {
            pendingSales.removeAt(pendingSales.size - 1)
        }
    }

    fun revertToPrevious() {
        // From revision 0 this asks for -1, which throws IllegalArgumentException.
        revertToRevision(currentRevisionId() - 1)
    }

    /**
     * Reverts to a previous sale-model revision.
     *
     * @param revisionId the revision to go back to. To revert to the beginning of the flow
     * (the default sale-model object) revision id 0 should be used
     */
    fun revertToRevision(revisionId: Int) {
        if (revisionId < 0) {
            throw IllegalArgumentException("The requested revisionId = $revisionId is not a valid revision id. It's value is too LOW")
        }
        // Pops newer revisions until the top id equals revisionId; ids grow by 1 from the bottom,
        // so reverting from 5 to 2 pops 5, 4 and 3.
        if (currentRevisionId() != revisionId) {
            for (i in revisionStack.indices) {
                val currentItem = revisionStack.peek()
                val curRevisionId = currentItem.first!!
                // An id above the current top cannot be in the history, so the call throws before
                // popping anything.
                if (revisionId > curRevisionId) {
                    // the requested revision is not in the history
                    throw IllegalArgumentException("The requested revisionId = $revisionId is not a valid revision id. It's value is higher than any id currently in the history")
                } else if (revisionId == curRevisionId) {
                    // we reached a requested revision
                    break
                }
                // we did not reach the requested revision yet and we got a proper id. Let's keep on searching
                revisionStack.pop()
            }
            // now, we found a matching revisionId
            revisionCounter = revisionStack.peek().first
            // Listeners get the restored revision itself, which dispatchSaleUpdate copies per
            // listener.
            notifySaleChanged(revisionStack.peek().second)
        }
    }

    fun setPaymentPlan(plan: PaymentPlan?) {
        paymentPlanState.value = plan
    }
}
