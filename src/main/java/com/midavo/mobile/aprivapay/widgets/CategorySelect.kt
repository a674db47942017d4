/*
 * Compound view that lets the user pick a category from the current account's list or clear the
 * choice. It is its own lifecycle owner: observers bound to it run while the view is attached
 * (STARTED) and pause while it is detached (CREATED). A tap opens a selection dialog through the
 * supplied fragmentManager. The dialog's answer comes back as a CategorySelectedEvent on the event
 * bus and is written into the view state. The view state's name, description and code then drive
 * the buttons, the icon colour and the title. The chosen category survives state saving inside a
 * ParcelableWrapper.
 */
package com.midavo.mobile.aprivapay.widgets

import android.content.Context
import android.graphics.Color
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.midavo.mobile.aprivapay.base.viewstates.DataObjectViewState
import com.midavo.mobile.aprivapay.categories.DataSource
import com.midavo.mobile.aprivapay.common.data.models.internal.Category
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.databinding.CategorySelectBinding
import com.midavo.mobile.aprivapay.dialogs.selectCategory.SelectCategoryDialog
import com.midavo.mobile.aprivapay.eventbus.BusProvider
import com.midavo.mobile.aprivapay.eventbus.CategorySelectedEvent
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.extensions.observeOnce
import com.squareup.otto.Subscribe

class CategorySelect : LinearLayout, LifecycleOwner, View.OnClickListener {
    private val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * An empty category means nothing is selected; clearing writes the same empty value back.
     */
    private val viewState = DataObjectViewState.CategoryViewState(Category("", "", ""))
    /**
     * Set up once per view, for the account id that is current when the view is constructed.
     */
    private val categories = DataSource().observeCategories(User.accountId)

    var binding: CategorySelectBinding
    /**
     * Must be set before a tap, otherwise taps on add or on the item open nothing.
     */
    var fragmentManager: FragmentManager? = null

    val categoryViewState get() = viewState

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        lifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = CategorySelectBinding.inflate(inflater, this, true).apply {
            addCategory.setOnClickListener(this@CategorySelect)
            categoryItem.setOnClickListener(this@CategorySelect)
            clearCategory.setOnClickListener(this@CategorySelect)
            lifecycleOwner = this@CategorySelect
            root.visibility = View.GONE
        }

        // Only show the selector once there are categories to choose from
        categories.observeForever { categories ->
            if (!categories.isNullOrEmpty()) {
                binding.root.visibility = View.VISIBLE
            }
        }

        // Keeps state saving on, so onSaveInstanceState writes the selected category and
        // onRestoreInstanceState reads it back.
        isSaveEnabled = true
        viewState.name.observe(this) {
            // An empty name shows the add button; any other name shows the edit row.
            binding.addCategory.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            binding.editCategory.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
        }

        viewState.description.observe(this) {
            // The description sets the icon background colour, with light grey passed as the
            // fallback.
            binding.icon.setBackgroundColor(Util.parseColorOrDefault(it, Color.LTGRAY))
        }

        viewState.code.observe(this) {
            binding.title.text = it
        }
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Bound observers deliver from here on, and bus registration lets onOkDialogEvent receive
        // the dialog's choice.
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        BusProvider.bus.register(this)
    }

    override fun onClick(sender: View?) {
        if (sender == binding.addCategory || sender == binding.categoryItem) {
            // Opens the dialog with the category list and the current selection; nothing happens
            // while fragmentManager is null.
            viewState.dataObject.observeOnce { category ->
                        fragmentManager?.apply {
                            SelectCategoryDialog.show(this, categories, category!!)
                        }
                    }
        } else if (sender == binding.clearCategory) {
            // Resets to the same empty category the view starts with.
            viewState.dataObject.value = Category("", "", "")
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // CREATED pauses the lifecycle-bound observers until the next attach; bus registration is
        // paired with attach and detach.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        BusProvider.bus.unregister(this)
    }

    @Subscribe
    fun onOkDialogEvent(event: CategorySelectedEvent) {
        viewState.dataObject.value = event.category
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        val savedState = state as ParcelableWrapper
        super.onRestoreInstanceState(savedState.parent)
        // The cast assumes the wrapper holds the Category that onSaveInstanceState stored.
        viewState.dataObject.value = savedState.state as Category
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        // Wraps the parent view state together with the current category, so a restore can recover
        // both.
        return ParcelableWrapper(superState, viewState.dataObject.value)
    }
}
