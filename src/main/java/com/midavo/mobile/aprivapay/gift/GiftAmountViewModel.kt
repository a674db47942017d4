/*
 * Holds the amount typed for a gift card and turns it into a line item of the current sale. The
 * amount starts at zero in User.currencyUnit, and canContinue follows it, true only while the
 * amount is positive. addGiftToSale takes the stored value data from the sale revision manager and
 * builds an item named with the card's last four digits. It puts the item first in the sale,
 * pushes the sale as a new revision and moves the sale flow to SALE_HOME before advancing. It then
 * clears the amount for the next entry.
 */
package com.midavo.mobile.aprivapay.gift

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.data.room.MidavoDatabase
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapay.util.SafeMutableLiveData
import com.midavo.mobile.aprivapay.util.extensions.getLastFourDigits
import com.midavo.mobile.aprivapay.util.extensions.toPaymentItem
import com.midavo.mobile.aprivapayplus.R
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import org.joda.money.Money

@HiltViewModel
class GiftAmountViewModel

    @Inject
    constructor(
        private val db: MidavoDatabase,
    ) : IOViewModel<GiftAmountViewModel>() {
        // The JvmName renames the generated getter so it does not clash on the JVM with the public
        // getAmount() below; the same applies to canContinue.
        @get:JvmName("amountData")
        private val amount: SafeMutableLiveData<Money> by lazy { SafeMutableLiveData(Money.zero(User.currencyUnit)) }
        @get:JvmName("canContinueData")
        private val canContinue: LiveData<Boolean> by lazy { amount.map { it.isPositive } }

        private fun resetAmount() {
            // Reads User.currencyUnit at each reset, so the zero takes whatever currency is
            // current then.
            amount.value = Money.zero(User.currencyUnit)
        }

        fun getAmount(): SafeMutableLiveData<Money> = this@GiftAmountViewModel.amount

        fun getCanContinue(): LiveData<Boolean> = this@GiftAmountViewModel.canContinue

        fun addGiftToSale() {
            Application.getInstance().currentActivity?.apply { KeyboardUtil.hideKeyboard(this) }
            val revisionManager = SaleRevisionManager.manager
            val storedValueData = revisionManager.storedValueData
            val resources = Application.getInstance().resources
            val lastFourDigits = storedValueData?.cardData?.getLastFourDigits() ?: ""
            // The item's display name comes from a formatted string resource with the card's last
            // four digits.
            val giftName = resources.getString(R.string.Gift_Card_Last_Four, lastFourDigits)
            val sale = revisionManager.currentSale()
            sale
                .addItemFirst(
                    InventoryItem(giftName)
                        .toPaymentItem(this@GiftAmountViewModel.db.categoryDao())
                        .apply {
                            this.storedValueData = storedValueData
                            // Copies the amount entered at this moment into the item, so the reset
                            // at the end does not change the item.
                            amount = this@GiftAmountViewModel.amount.value!!
                        },
                )
            // The changed sale only becomes the current sale once it is pushed as a revision,
            // before the flow moves back to the sale screen.
            revisionManager.pushRevision(sale)
            SaleFlowController.instance.transitionTo(SaleFlowStates.State.SALE_HOME)
            SaleFlowController.instance.advance()
            // Reset comes last so the next gift entry starts at zero with continue disabled.
            resetAmount()
        }
    }
