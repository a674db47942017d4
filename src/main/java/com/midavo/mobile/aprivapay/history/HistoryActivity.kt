/*
 * Hosts the sales history list in masterContent and stacks detail fragments over it in that same
 * container, hiding the screen beneath each time one is added. Back, from the key or the up arrow,
 * always goes through onBack, which first asks the top screen's DetailContent flags, then pops the
 * back stack or finishes. Detail screens move around the stack through addFragment,
 * closeDetailContent, returnToList and cancelRefund. When the stack empties, the list is shown
 * again and, if a refund, void or tip adjust marked the history changed, the filtered search runs
 * again.
 */
package com.midavo.mobile.aprivapay.history

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.base.containers.SaleFlowContainer
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultSaleFlowContainer
import com.midavo.mobile.aprivapay.databinding.HistoryActivityBinding
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapayplus.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * Sales history: the list of transactions in the master pane, and the receipt, refund and void
 * screens stacked over it as detail content. The refund's result screen comes through the sale flow
 * (REFUND_SUCCESS), which shows its states in the started activity.
 */
@AndroidEntryPoint
class HistoryActivity : Hilt_HistoryActivity(R.layout.history_activity), ViewModelContainer<HistoryViewModel>,
    SaleFlowContainer by createDefaultSaleFlowContainer() {

    /**
     * A screen shown over the history list: a receipt, or one step of a refund or void.
     */
    interface DetailContent {
        /** Clears what the screen shows. */
        fun close()

        /** True when the screen shows nothing. */
        fun isEmpty(): Boolean

        /** True while the screen holds input that leaving it would lose. */
        fun hasPendingChanges(): Boolean = false

        /** True while the screen waits on an operation and must not be left. */
        val isBusy: Boolean
            get() = false

        /** True when the screen handles the back key itself. */
        fun handlesBack(): Boolean = false

        /** False when back must not leave the screen. */
        fun isDismissible(): Boolean = true

        /** True when the screen puts its menu on its own toolbar. */
        val hasOwnToolbar: Boolean
            get() = false
    }

    /**
     * This is the same HistoryViewModel instance that HistoryHomeFrag gets through
     * activityViewModels, so a search run again from here refreshes the list fragment's results.
     */
    override val viewModel: HistoryViewModel by viewModels()
    val binding: HistoryActivityBinding by viewBinding()

    /** Set when a tip adjust, refund or void changed a transaction, so the list is fetched again. */
    private var historyChanged = false

    /**
     * findFragmentById returns the top fragment in masterContent. The list fragment does not
     * implement DetailContent, so this is null while only the list is shown.
     */
    private val detailContent: DetailContent?
        get() = supportFragmentManager.findFragmentById(R.id.masterContent) as? DetailContent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The history toolbar is either the toolbar itself or a bar that holds it.
        (binding.historyToolbar as? Toolbar ?: binding.historyToolbar.findViewById<Toolbar>(R.id.main_toolbar))
            ?.let { setSupportActionBar(it) }
        supportActionBar?.apply {
            setTitle(R.string.Sales_History)
            setDisplayHomeAsUpEnabled(true)
        }
        // Filters count as applied only in layouts that include masterPanel.
        viewModel.filtersApplied = binding.masterPanel != null

        // The list goes in on a fresh start only; after recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            // The list is added without a back stack entry, so no pop ever removes it and popping
            // everything always lands back on it.
            supportFragmentManager.beginTransaction()
                .add(R.id.masterContent, HistoryHomeFrag(), LIST_TAG)
                .commit()
        }

        // The callback is always enabled, so the system default never runs and every back press is
        // routed through onBack.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBack()
            }
        })
        // The listener fires on every back stack change, but the list is restored only once the
        // last entry is gone.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) {
                setListVisible(true)
                supportActionBar?.setTitle(R.string.Sales_History)
                if (historyChanged) {
                    // The flag is cleared before searching, so one change causes at most one new
                    // search. Without a filter the flag is simply dropped.
                    historyChanged = false
                    if (viewModel.hasFilter()) {
                        viewModel.searchAgain()
                    }
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBack()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun onBack() {
        val content = detailContent
        // Any one of these flags blocks back entirely. For example, a void waiting on its result
        // has isBusy true, so back does nothing until it finishes.
        if (content != null && (content.handlesBack() || content.isBusy || !content.isDismissible())) {
            return
        }
        if (supportFragmentManager.backStackEntryCount > 0) {
            // The keyboard is hidden before the pop so it does not stay open over the screen that
            // is revealed.
            KeyboardUtil.hideKeyboard(this)
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    /**
     * Detail screens set this after changing a transaction. The refresh itself waits until the
     * back stack empties.
     */
    fun setHistoryChanged(changed: Boolean) {
        historyChanged = changed
    }

    /**
     * Shows or hides the list under the detail content.
     */
    fun setListVisible(visible: Boolean) {
        // Nothing happens if the list fragment or its view does not exist yet.
        supportFragmentManager.findFragmentByTag(LIST_TAG)?.view?.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Shows [fragment] as the detail content, over the list or the previous detail.
     */
    fun addFragment(fragment: Fragment, tag: String?, addToBackStack: Boolean) {
        // Hiding the current top fragment and adding the new one happen in one transaction. With a
        // back stack entry, a pop undoes both, so the earlier screen reappears. Without an entry,
        // the hide and the add stay in place after later pops.
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.findFragmentById(R.id.masterContent)?.let { transaction.hide(it) }
        transaction.add(R.id.masterContent, fragment, tag)
        if (addToBackStack) {
            transaction.addToBackStack(tag)
        }
        transaction.commit()
    }

    /**
     * Leaves the shown detail content for the one under it.
     */
    fun closeDetailContent() {
        // close clears the screen first. If the back stack is empty the cleared fragment stays
        // where it is, because there is nothing to pop.
        detailContent?.close()
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * Closes every detail content and shows the list again, fetched anew: a refund or void has
     * just changed it.
     */
    fun returnToList() {
        // The inclusive pop with a null name empties the whole back stack. Because historyChanged
        // is set first, the listener then sees zero entries and searches again. The list is made
        // visible right away rather than after the pop is processed.
        KeyboardUtil.hideKeyboard(this)
        historyChanged = true
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        setListVisible(true)
    }

    /**
     * Drops every refund or void step and returns to the receipt the refund started from.
     */
    fun cancelRefund() {
        KeyboardUtil.hideKeyboard(this)
        // The receipt's back stack entry is named TRANSACTION_TAG, because addFragment uses the
        // tag as the entry name. Popping to it without the inclusive flag removes only the refund
        // or void steps above it and leaves the receipt showing.
        if (supportFragmentManager.findFragmentByTag(TRANSACTION_TAG) != null) {
            supportFragmentManager.popBackStack(TRANSACTION_TAG, 0)
        } else {
            // With no receipt fragment present, the refund steps sit straight over the list, so
            // everything is popped.
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    companion object {
        /**
         * This tag is how setListVisible finds the list fragment.
         */
        const val LIST_TAG = "MasterFrag"
        /**
         * Used both as the receipt fragment's tag and as its back stack entry name, which
         * cancelRefund relies on.
         */
        const val TRANSACTION_TAG = "HistoryTransactionFrag"
    }
}
