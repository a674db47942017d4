/*
 * Shows one customer's details in a master-detail screen and turns the view model's state and
 * events into views, dialogs and outside intents. onViewCreated reads the "view" and "id"
 * arguments and allows editing only when the screen is not view-only and the user is a master
 * user. It then installs the toolbar menu, starts the view model with the id and wires the field
 * observers in setupViewBinding. bindLifecycleOwner adds observers for reload and delete results,
 * edit navigation and external actions such as dialing, SMS, email and maps. Deleting runs from
 * the menu item to a YesNoDialog, then onPositive and viewModel.delete; success closes the detail
 * and unknown errors show a failure dialog.
 */
package com.midavo.mobile.aprivapay.customer.controllers

import com.midavo.mobile.aprivapay.customer.getSecondaryName
import com.midavo.mobile.aprivapay.customer.name
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.ReAuthContainer
import com.midavo.mobile.aprivapay.base.containers.ReAuthProgressResourceObserverContainer
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.containers.createProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.createReAuthContainer
import com.midavo.mobile.aprivapay.base.containers.createReAuthProgressResourceObserverContainer
import com.midavo.mobile.aprivapay.base.masterdetail.controllers.DetailFrag
import com.midavo.mobile.aprivapay.base.masterdetail.controllers.MasterDetailActivity
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerType
import com.midavo.mobile.aprivapay.customer.viewmodels.CustomerActivityViewModel
import com.midavo.mobile.aprivapay.customer.viewmodels.CustomerItemViewModel
import com.midavo.mobile.aprivapay.customer.viewmodels.CustomerItemViewModel.ExtNavigation
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.dialogs.CallSelectDialog
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.dialogs.YesNoDialog
import com.midavo.mobile.aprivapay.util.IntentUtil
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.extensions.onClick
import com.midavo.mobile.aprivapay.util.extensions.showIfNotEmpty
import com.midavo.mobile.aprivapayplus.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * The fragment is its own toolbar menu listener and YesNoDialog listener, while the progress veil,
 * re-auth and resource-observer behaviour come by delegation to the containers created here.
 */
@AndroidEntryPoint
class CustomerItemFragment :
    Hilt_CustomerItemFragment(R.layout.customer_item_frag),
    DetailFrag,
    Toolbar.OnMenuItemClickListener,
    ViewModelContainer<CustomerItemViewModel>,
    ProgressVeilContainer by createProgressVeilContainer(),
    ReAuthContainer by createReAuthContainer(),
    ReAuthProgressResourceObserverContainer by createReAuthProgressResourceObserverContainer(),
    YesNoDialog.OnDialogConfirmationListener {

    /**
     * The delegate resolves the binding from the root view on each access, so reading it before
     * the view exists or after it is destroyed throws from requireView.
     */
    val binding by CustomerItemFragmentBindingDelegate()

    /**
     * viewModels() scopes the view model to this fragment, so it outlives configuration changes
     * together with the fragment.
     */
    override val viewModel by viewModels<CustomerItemViewModel>()

    /**
     * Each observer pairs a handler with a second lambda that repeats the view model call behind
     * those events (refresh or delete); createReAuthResourceObserver decides when that second
     * lambda runs.
     */
    private fun setUpUpdateObservers(lifecycleOwner: LifecycleOwner) {
        // Reads the delegated component once into a local, so both observers use the same
        // instance.
        val resourceObserverComponent = resourceObserverComponent
        viewModel.customerUpdateEvents.observe(
            lifecycleOwner,
            resourceObserverComponent.createReAuthResourceObserver(
                {
                    // Progress goes to the component for every state, before the branch on the
                    // state.
                    resourceObserverComponent.handleProgressUpdate(it)
                    when (it) {
                        is Update.Idle -> Unit
                        is Update.InProgress -> {
                            true
                        }
                        is Update.Success -> {
                            // A successful reload is written into viewModel.customer, which drives
                            // the customer observer in setupViewBinding.
                            viewModel.customer.setValue(it.value)
                        }
                        is Update.Failure -> {
                            val exception = it.error
                            // Only unknown errors raise a generic dialog; other MidavoException
                            // types fall through without one.
                            when (exception) {
                                is MidavoException.UnknownServerException -> {
                                    reportFailure()
                                }
                                is MidavoException.UnknownException -> {
                                    reportFailure()
                                }
                                else -> false
                            }
                        }
                    }
                },
                {
                    // Repeats the reload that produced these events.
                    viewModel.refresh()
                }
            )
        )

        viewModel.deleteUpdateEvents.observe(
            lifecycleOwner,
            resourceObserverComponent.createReAuthResourceObserver(
                {
                    resourceObserverComponent.handleProgressUpdate(it)
                    // A fresh bundle for each event; "Result" is set only for Success or Failure,
                    // so Idle and InProgress events log Customer_Delete without it.
                    val params = Bundle()
                    when (it) {
                        is Update.Idle -> Unit
                        is Update.InProgress -> Unit
                        is Update.Success -> {
                            params.putString("Result", "Successful")
                            // On success the screen leaves through closeDetail, the same path the
                            // back button takes.
                            closeDetail()
                        }
                        is Update.Failure -> {
                            params.putString("Result", "Failed")
                            val exception = it.error
                            when (exception) {
                                is MidavoException.UnknownServerException -> {
                                    reportFailure()
                                }
                                is MidavoException.UnknownException -> {
                                    reportFailure()
                                }
                                else -> Unit
                            }
                        }
                    }
                    FirebaseSanitizer.logEvent("Customer_Delete", params)
                },
                {
                    // Repeats the delete that produced these events.
                    viewModel.delete()
                }
            )
        )
    }

    private fun setUpNavigationObservers(lifecycleOwner: LifecycleOwner) {
        // Only EditCustomer is handled: the edit fragment gets the id as the string argument "id"
        // and the tag "Edit: <id>", e.g. customer 42 gives "Edit: 42"; outside a
        // MasterDetailActivity nothing happens.
        viewModel.editNavigation.observe(lifecycleOwner) {
            when (it) {
                is CustomerActivityViewModel.Navigation.EditCustomer -> {
                    val id = it.customerId.toString()
                    val activity = requireActivity()
                    if (activity is MasterDetailActivity) activity.addFragmentSimple(
                        CustomerEditFragment().apply {
                            arguments = bundleOf("id" to id)
                        },
                        "Edit: $id"
                    )
                }
                else -> Unit
            }
        }
    }

    private fun setupExtNavigationObservers(
        lifecycleOwner: LifecycleOwner
    ) {
        // Each case builds an implicit intent from a URI scheme and passes it to
        // IntentUtil.launchIntent with the fragment's context; a null value does nothing.
        viewModel.extNavigation.observe(lifecycleOwner) {
            when (it) {
                is ExtNavigation.DialPhone -> {
                    FirebaseSanitizer.logEvent("Customer_Call")
                    Intent(Intent.ACTION_DIAL).apply {
                        // E.g. number "5551234" gives "tel:5551234"; ACTION_DIAL opens the dialer
                        // with the number filled in and does not place the call.
                        data = Uri.parse("tel:" + it.number)
                    }.let {
                        IntentUtil.launchIntent(requireContext(), it)
                    }
                }
                is ExtNavigation.SendSMS -> {
                    // Unlike calling and email, SMS logs no analytics event.
                    Intent(Intent.ACTION_SENDTO).apply {
                        data = Uri.parse("sms:" + it.number)
                    }.let {
                        IntentUtil.launchIntent(requireContext(), it)
                    }
                }
                is ExtNavigation.SendEmail -> {
                    FirebaseSanitizer.logEvent("Customer_Email")
                    Intent(Intent.ACTION_SENDTO).apply {
                        data = Uri.parse("mailto:" + it.email)
                    }.let {
                        IntentUtil.launchIntent(requireContext(), it)
                    }
                }
                is ExtNavigation.OpenMap -> {
                    FirebaseSanitizer.logEvent("Customer_View_Address")
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        // The address is appended to the geo query as is, so it must already be
                        // encoded for use in a URI.
                        data = Uri.parse("geo:0,0?q=" + it.encodedAddress)
                    }
                    IntentUtil.launchIntent(requireContext(), intent)
                }
                is ExtNavigation.ChooseAndDialPhone -> {
                    // The dialog gets both the mobile and home numbers; the number the user picks
                    // is dialed the same way as DialPhone and logs the same Customer_Call event.
                    CallSelectDialog.show(
                        parentFragmentManager,
                        it.mobile,
                        it.home,
                        object : CallSelectDialog.NumberSelectedListener {
                            override fun onNumberSelected(phoneNumber: String) {
                                FirebaseSanitizer.logEvent("Customer_Call")
                                Intent(Intent.ACTION_DIAL).apply {
                                    data = Uri.parse("tel:" + phoneNumber)
                                }.let {
                                    IntentUtil.launchIntent(requireContext(), it)
                                }
                            }
                        }
                    )
                }
                null -> Unit
            }
        }
    }

    private fun setupViewBinding(allowEdit: Boolean) {
        // The title is set once from the customer loaded at this moment and is not observed, so a
        // later reload does not change it.
        binding.detailToolbar.title = viewModel.customer.value?.name
        binding.swipeRefreshLayout.setEnabled(false)
        // mainLayout is shown only when isCustomerNull is exactly false; both true and null hide
        // it.
        viewModel.isCustomerNull.observe(
            getViewLifecycleOwner(),
            Observer { isNull ->
                binding.mainLayout.visibility = if (isNull == false) View.VISIBLE else View.GONE
            }
        )
        viewModel.customer.observe(viewLifecycleOwner) {
            binding.name.text = it?.name
            binding.secondaryName.text = it?.getSecondaryName()
            binding.secondaryName.showIfNotEmpty(it?.getSecondaryName())
            // The spinner stays visible until the customer has a non-null id, including while the
            // customer itself is null.
            binding.progressCircular.visibility = if (it?.id != null) View.GONE else View.VISIBLE
            // Any type other than INDIVIDUAL, and a null customer, gets the business icon.
            val icon = when (it?.type == CustomerType.INDIVIDUAL) {
                true -> R.drawable.customer_ind_icon
                false -> R.drawable.customer_bus_icon
            }
            binding.icon.background = ResourcesCompat.getDrawable(Application.getInstance().resources, icon, null)
        }
        // This observer reads mobilePhone.value when home changes, so quickCall, divider3 and
        // space1 only reflect a mobile change once home emits again.
        viewModel.homePhone.observe(
            getViewLifecycleOwner(),
            Observer { home ->
                val mobile = viewModel.mobilePhone.value
                // String concatenation of possibly null values: null becomes the text "null", so
                // this is non-empty unless both are empty strings.
                // A quick button is only shown or hidden: showIfNotEmpty would write this text over its word.
                binding.quickCall.isVisible = (home + mobile).isNotEmpty()
                binding.homePhone.showIfNotEmpty(home)
                // Set after showIfNotEmpty, so the formatted two-line string replaces the text
                // that call wrote.
                binding.homePhone.text = getString(R.string.Home_Display_Two_Lines, home)
                binding.divider3.showIfNotEmpty(home + mobile)

                binding.space1.showIfNotEmpty(home + mobile)
            }
        )
        viewModel.mobilePhone.observe(
            getViewLifecycleOwner(),
            Observer { mobile ->
                binding.space2.showIfNotEmpty(mobile)
                // quickSms and quickMobileSms both depend on mobile being non-empty, and both call
                // sendSMS.
                binding.quickSms.isVisible = !mobile.isNullOrEmpty()

                binding.mobilePhone.showIfNotEmpty(mobile)
                // Set after showIfNotEmpty so the two-line format wins, as with the home number.
                binding.mobilePhone.text = getString(R.string.Mobile_Display_Two_Lines, mobile)
                binding.quickMobileSms.isVisible = !mobile.isNullOrEmpty()
            }
        )
        binding.homePhone.onClick {
            viewModel.dialHomePhone()
        }
        binding.quickCall.onClick {
            viewModel.dialPhone()
        }
        binding.quickSms.onClick {
            viewModel.sendSMS()
        }
        viewModel.email.observe(
            getViewLifecycleOwner(),
            Observer { email ->
                binding.space3.showIfNotEmpty(email)
                binding.quickEmail.isVisible = !email.isNullOrEmpty()
                binding.email.text = email
                binding.email.showIfNotEmpty(email)
                binding.divider4.showIfNotEmpty(email)
            }
        )
        binding.quickEmail.onClick {
            viewModel.sendEmail()
        }
        binding.email.onClick {
            viewModel.sendEmail()
        }
        viewModel.address.observe(
            viewLifecycleOwner,
            Observer { address ->
                binding.space4.showIfNotEmpty(address)
                binding.quickMap.isVisible = !address.isNullOrEmpty()
                binding.address.showIfNotEmpty(address)
                binding.address.text = address
                binding.divider5.showIfNotEmpty(address)
            }
        )
        binding.quickMap.onClick {
            viewModel.openMaps()
        }
        binding.address.onClick {
            viewModel.openMaps()
        }
        binding.mobilePhone.onClick {
            viewModel.dialMobilePhone()
        }
        binding.quickMobileSms.onClick {
            viewModel.sendSMS()
        }
        viewModel.comments.observe(
            getViewLifecycleOwner(),
            Observer { comments ->
                binding.comments.text = comments
                binding.comments.showIfNotEmpty(comments)
                binding.divider6.showIfNotEmpty(comments)
            }
        )
        binding.editFab.onClick {
            viewModel.editCustomer()
        }
        viewModel.isCustomerDetailNull.observe(viewLifecycleOwner) {
            // The edit button appears only when editing is allowed and isCustomerDetailNull is
            // exactly false.
            binding.editFab.visibility = if (allowEdit && it == false) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun close() {
        // Uses DetailFrag's default close, while back presses and a successful delete go through
        // closeDetail instead.
        closeDefault()
    }

    private fun closeDetail() {
        val activity = requireActivity()
        if (activity is MasterDetailActivity) {
            // With "view" true only the top fragment is popped; otherwise the activity closes its
            // detail pane. Outside a MasterDetailActivity this does nothing.
            if (requireArguments().getBoolean("view")) {
                activity.popTopFragment()
            } else {
                activity.closeDetail()
            }
        }
    }

    /**
     * The request code passed here must equal the one onPositive matches, or confirming does
     * nothing.
     */
    private fun showDeleteConfirmation() {
        YesNoDialog.show(
            this,
            1073741823,
            parentFragmentManager,
            R.string.Are_you_sure_you_want_to_delete_this_customer,
            R.string.Delete,
            com.midavo.mobile.miura.R.string.Cancel
        )
    }

    private fun reportFailure() {
        requireActivity().let { activity ->
            resources.getString(R.string.An_error_occurred_PERIOD_Please_try_again_later_PERIOD).let { message ->
                OkDialog.showMessageText(activity, message, true)
            }
        }
    }

    override fun onPositive(requestCode: Int) {
        when (requestCode) {
            // Only the delete confirmation's request code triggers a delete; any other code is
            // ignored.
            1073741823 -> viewModel.delete()
        }
    }

    /**
     * Cancelling the delete needs no action.
     */
    override fun onNegative(requestCode: Int) {
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.deleteCustomer -> {
                showDeleteConfirmation()
                return true
            }
        }
        // Returning false leaves items other than delete to other handlers.
        return false
    }

    /**
     * Each call registers new observers, so binding the same owner twice makes every event run
     * twice.
     */
    override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        setUpUpdateObservers(lifecycleOwner)
        setUpNavigationObservers(lifecycleOwner)
        setupExtNavigationObservers(lifecycleOwner)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Util.linkAppBarToScrollView(binding.detailAppBar, binding.scrollView)
        // requireArguments throws when the fragment has no arguments, and a missing "view" key
        // reads as false.
        val viewOnly = requireArguments().getBoolean("view")
        val allowEdit = if (!viewOnly) {
            User.isMasterUser()
        } else {
            false
        }
        val activity = requireActivity()
        // Menu resource 0 is passed when editing is not allowed, so the toolbar offers no delete
        // item.
        if (activity is MasterDetailActivity) activity.setupToolbarMenuListener(
            binding.detailToolbar,
            if (allowEdit) R.menu.frag_display_customer else 0,
            this
        )
        setHasOptionsMenu(true)

        Util.setupUi(binding.root)
        // With no "id" string, start is skipped and the observers below watch a view model that
        // was never started.
        arguments?.let {
            it.getString("id")?.let { Id ->
                viewModel.start(Id)
            }
        }
        // The callback is bound to this fragment's lifecycle, so it handles back presses only
        // while the fragment is at least started.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            closeDetail()
        }
        setupViewBinding(allowEdit)

        // The system-bar insets replace the button's bottom and right margins, with 32 raw pixels
        // added on the right; e.g. a right inset of 0 gives a right margin of 32 px.
        ViewCompat.setOnApplyWindowInsetsListener(binding.editFab) { v, windowInsets ->
            val inset = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            val params = v.layoutParams as ViewGroup.MarginLayoutParams

            params.bottomMargin = inset.bottom
            params.rightMargin = inset.right + 32

            v.layoutParams = params
            // Returning CONSUMED stops these insets from being passed on to the button's children.
            WindowInsetsCompat.CONSUMED
        }
    }

    companion object
}
