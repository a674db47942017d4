/*
 * Keeps a single shared stack of refund snapshots, each tagged with an increasing revision id
 * starting at 0, so a multi-screen refund flow can step back to an earlier state. Pushes and reads
 * both wrap the Refund in a new Refund, so the stored instance is never the one a caller passed or
 * received. startFromSale and startVoidRefund clear the history and seed revision 0.
 */
package com.midavo.mobile.aprivapay.history.refund

import android.util.Pair
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.Sale
import com.midavo.mobile.aprivapay.common.domain.models.sale.Refund
import com.midavo.mobile.aprivapayplus.R
import java.util.Stack

class RefundRevisionManager private constructor() {

    companion object {
        /**
         * Renames the Java getter so it does not clash with the explicit getInstance function,
         * which returns the same object.
         */
        @get:JvmName("instanceValue")
        val instance: RefundRevisionManager = RefundRevisionManager()
        fun getInstance(): RefundRevisionManager {
            return instance;
        }
    }
    private var lastRevisionId = -1
    private val revisions = Stack<Pair<Int, Refund>>()
    fun pushRevision(future: Refund?): Int {
        val copy = Refund(future)
        // The id starts at -1, so the first push returns 0.
        lastRevisionId++
        revisions.push(Pair(lastRevisionId, copy))
        return lastRevisionId
    }

    fun reset() {
        lastRevisionId = -1
        revisions.clear()
    }
    fun getCurrentRefund(): Refund {
        // Peeking an empty stack throws EmptyStackException, so a revision must have been pushed
        // since the last reset.
        return Refund(revisions.peek().second)
    }
    val currentRevisionId: Int
        get() = revisions.peek().first

    fun revertToRevision(revisionId: Int) {
        if (revisionId < 0 ) {
            throw IllegalArgumentException("The requested revisionId = "+revisionId+" is not a valid revision id. It's value is too LOW")
        }

        if (currentRevisionId == revisionId) {
            //Nothing to do
            return
        }

        // Pops newer revisions until the requested id is on top; e.g. with ids 0, 1, 2, reverting
        // to 1 pops 2 and breaks, and the next push reuses id 2.
        for(i in 0 until revisions.size ){
            val head = revisions.peek().first
            if (revisionId > head) throw IllegalArgumentException("The requested revisionId = "+revisionId+" is not a valid revision id. It's value is higher than any id currently in the history")

            if (revisionId == revisions.peek().first) break else revisions.pop()
        }
        lastRevisionId = revisions.peek().first
    }

    /**
     * Drops every revision newer than [revisionId], so the refund is as it was when that revision
     * was pushed (a screen shown again releases what the screens after it added).
     */
    fun discardRevision(revisionId: Int) {
        while (revisions.isNotEmpty() && revisions.peek().first > revisionId) {
            revisions.pop()
        }
        lastRevisionId = if (revisions.isEmpty()) -1 else revisions.peek().first
    }

    fun startFromSale(sale: Sale?) {
        reset()
        val from = Refund(sale)
        pushRevision(from)
    }

    fun startVoidRefund(refund: com.midavo.mobile.aprivapay.common.data.models.Refund) {
        reset()
        val voidRefund = Refund(refund)
        voidRefund.description = Application.getInstance().getString(R.string.Void_Refund)
        voidRefund.setFullRefund(true)
        val payment = refund.firstPayment
        payment?.amount = refund.calculateGrandTotal()
        voidRefund.setPayment(payment)
        pushRevision(voidRefund)
    }


}
