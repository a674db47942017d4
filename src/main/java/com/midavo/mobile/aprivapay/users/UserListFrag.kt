/*
 * Shows the account's users as the master list of a master-detail screen, filling the adapter from
 * UserListViewModel and sending navigation to the activity-scoped UserActivityViewModel.
 * bindLifecycleOwner collects six view model flows while the owner is STARTED. The progress flows
 * drive the pull-to-refresh spinner or the progress veil, and the result flows log analytics
 * events and send failures to handleError. Adding a user is a chain of steps: the add button asks
 * whether per-user pricing applies, a true answer opens a confirmation dialog whose accept calls
 * acceptUserPricing, and either a false answer or a successful acceptance sends
 * LaunchNewUserEvent.
 */
package com.midavo.mobile.aprivapay.users

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.ReAuthContainer
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.containers.addReAuthSuccessListener
import com.midavo.mobile.aprivapay.base.containers.createDefaultProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultReAuthContainer
import com.midavo.mobile.aprivapay.base.containers.startReAuth
import com.midavo.mobile.aprivapay.base.masterdetail.controllers.BetterMasterFrag
import com.midavo.mobile.aprivapay.base.masterdetail.controllers.MasterDetailActivity
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUser
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.databinding.UsersListFragBinding
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.dialogs.YesNoDialog
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.extensions.setOnSafeClickListener
import com.midavo.mobile.aprivapay.util.setRefreshColorScheme
import com.midavo.mobile.aprivapayplus.R
import dagger.hilt.android.AndroidEntryPoint
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.launch

@AndroidEntryPoint
class UserListFrag : Hilt_UserListFrag(R.layout.users_list_frag),
    BetterMasterFrag<AccountUser>, Toolbar.OnMenuItemClickListener,
    ViewModelContainer<UserListViewModel>, ReAuthContainer by createDefaultReAuthContainer(),
    ProgressVeilContainer by createDefaultProgressVeilContainer() {

    // The binding is cached on the root view as a tag keyed by the property name
    val binding: UsersListFragBinding by object : ReadOnlyProperty<Fragment, UsersListFragBinding> {
        // Looks up a tag keyed by the property name's hash on the current view. On the first read
        // it binds the already inflated view and stores the result, so later reads reuse it. A
        // recreated view has no tag, so it gets a fresh binding. requireView throws if there is no
        // view, and the !! throws if the layout has no data binding.
        override fun getValue(thisRef: Fragment, property: KProperty<*>): UsersListFragBinding {
            val fragment: Fragment = this@UserListFrag
            val cached = fragment.requireView().getTag(property.name.hashCode()) as? UsersListFragBinding
            if (cached != null) {
                return cached
            }
            val bound = DataBindingUtil.bind<UsersListFragBinding>(fragment.requireView())!!
            fragment.requireView().setTag(property.name.hashCode(), bound)
            // Ties the layout's bound observables to the view's lifecycle rather than the
            // fragment's.
            bound.lifecycleOwner = fragment.viewLifecycleOwner
            return bound
        }
    }
    override val viewModel by viewModels<UserListViewModel>()
    private val activityViewModel by activityViewModels<UserActivityViewModel>()
    /**
     * Created once per fragment instance on first use and kept across view recreation.
     */
    override val adapter by lazy { AccountUserListAdapter(viewModel) }

    /**
     * Called by the activity when the master list is shown again.
     */
    override fun refresh() = viewModel.refreshUsers()

    /**
     * Only the five listed cases react; any other exception is ignored. The first three are
     * matched as single instances with ==, the last two by type. On NeedToReAuth the retry lambda
     * goes to addReAuthSuccessListener and nothing is shown. On TwoFactorRequired re-auth starts
     * with no retry attached.
     */
    private fun handleError(e: MidavoException, rePerform: () -> Unit) {
        when {
            e == MidavoException.NeedToReAuthException -> addReAuthSuccessListener(rePerform)
            e == MidavoException.TwoFactorRequiredException -> startReAuth()
            e == MidavoException.NetworkUnavailableException -> {
                OkDialog.showByResourceIds(requireActivity(), R.string.Network_Error, R.string.Network_connectivity_is_required_to_use_this_application, true)
            }
            e is MidavoException.UnknownServerException -> {
                OkDialog.showByResourceIds(requireActivity(), R.string.Network_Error, R.string.An_unknown_network_error_has_occurred, true)
            }
            e is MidavoException.UnknownException -> {
                OkDialog.showByResourceIds(requireActivity(), R.string.Unknown_Error, R.string.An_unknown_error_has_occurred, true)
                Logger.logNonFatal(e)
            }
        }
    }

    override fun onListState(listState: ListState<AccountUser>) {
        // Names the interface explicitly so its default list handling runs before the empty
        // placeholder is updated.
        super<BetterMasterFrag>.onListState(listState)

        binding.emptyPlaceholder.visibility = listState.emptyViewVisibility
    }

    override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        observeList(lifecycleOwner)

        // repeatOnLifecycle cancels the collection when the owner drops below STARTED and restarts
        // it on return, so no UI update happens while stopped.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.usersState.collect {
                    updateRefreshing(it)
                }
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.usersFlow.collect {
                    // Only failures are handled here; the retry repeats the same refresh.
                    if (it is Update.Failure) {
                        handleError(it.error) {
                            viewModel.refreshUsers()
                        }
                    }
                }
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.showPricingState.collect {
                    updateProgressVeil(it)
                }
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.showPricingFlow.collect {
                    if (it is Update.Success<*>) {
                        FirebaseSanitizer.logEvent("User_Management_Per_User_Pricing", bundleOf("Result" to "Successful"))
                        // value is untyped, so only an exact true opens the pricing dialog. For
                        // example false, null or any other value skips the dialog and launches the
                        // new-user screen directly.
                        if (it.value == true) showAddUserDialog() else activityViewModel.onEvent(UserActivityEvent.LaunchNewUserEvent)
                    }
                    if (it is Update.Failure) {
                        FirebaseSanitizer.logEvent("User_Management_Per_User_Pricing", bundleOf("Result" to "Failed"))
                        // The retry repeats the pricing check, so a successful retry ends up back
                        // in the success branch above.
                        handleError(it.error) { viewModel.onCheckShowUserPricing() }
                    }
                }
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.acceptPricingState.collect {
                    // Shares the veil with showPricingState, so whichever flow emitted last
                    // decides it. A non-progress value from one hides the veil even while the
                    // other is still in progress.
                    updateProgressVeil(it)
                }
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.acceptPricingFlow.collect {
                    if (it is Update.Success<*>) {
                        FirebaseSanitizer.logEvent("User_Management_Per_User_Pricing_Update", bundleOf("Result" to "Successful"))
                        // Acceptance leads straight to the new-user screen, the same end point as
                        // a false pricing answer.
                        activityViewModel.onEvent(UserActivityEvent.LaunchNewUserEvent)
                    }
                    if (it is Update.Failure) {
                        FirebaseSanitizer.logEvent("User_Management_Per_User_Pricing_Update", bundleOf("Result" to "Failed"))
                        handleError(it.error) { viewModel.acceptUserPricing() }
                    }
                }
            }
        }
    }

    override fun onEventTag(tag: String?) {
        if (tag != null) {
            // The tag must be a decimal user id; a non-numeric tag makes toInt throw
            // NumberFormatException. A null tag closes the detail pane instead.
            activityViewModel.onEvent(UserActivityEvent.LaunchUserEvent(tag.toInt()))
        } else {
            activityViewModel.onEvent(UserActivityEvent.CloseUserEvent)
        }
    }

    /**
     * Returns true only for the refresh item; other items or a null item return false so they are
     * handled elsewhere.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.refresh -> {
                viewModel.refreshUsers()
                return true
            }
        }

        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keep the add button clear of the inset area
        ViewCompat.setOnApplyWindowInsetsListener(binding.addFab) { v, insets ->
            val inset = insets.getInsets(WindowInsetsCompat.Type.ime())
            // Only keyboard insets are used, so with the keyboard hidden the bottom margin becomes
            // 0. The extra 32 on the right is raw pixels, not dp. Returning CONSUMED stops the
            // insets from reaching the button's children.
            v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = inset.bottom
                rightMargin = inset.right + 32
            }
            WindowInsetsCompat.CONSUMED
        }

        (requireActivity() as? MasterDetailActivity)?.setupToolbarListener(
            binding.masterToolbar,
            R.menu.frag_users_list,
            this
        )

        binding.swipeRefreshLayout.setRefreshColorScheme(true)
        // A pull runs the same refresh as the menu item and the activity's refresh call; the
        // spinner is then driven by usersState.
        binding.swipeRefreshLayout.setOnRefreshListener { viewModel.refreshUsers() }

        binding.usersList.run {
            // Tells the RecyclerView that content changes don't resize it, which lets it skip some
            // layout passes.
            setHasFixedSize(true)
            adapter = this@UserListFrag.adapter
        }

        // Checked once when the view is created; a change in master status takes effect only on
        // the next view creation.
        if (User.isMasterUser()) {
            binding.addFab.visibility = View.VISIBLE
        } else {
            binding.addFab.visibility = View.GONE
        }

        // The unchecked cast here requires the host to be a MasterDetailActivity. Any open detail
        // is closed before the pricing check starts.
        binding.addFab.setOnSafeClickListener {
            (requireActivity() as MasterDetailActivity).closeDetail()
            viewModel.onCheckShowUserPricing()
        }

        // Registered with this fragment as lifecycle owner, so it is active only while the
        // fragment is at least STARTED. Back closes the whole activity instead of popping a back
        // stack.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            requireActivity().finish()
        }
    }

    /**
     * Accepting runs acceptUserPricing, whose result arrives through acceptPricingFlow; cancelling
     * only logs and leaves no pending state.
     */
    private fun showAddUserDialog() {
        YesNoDialog.showWithMessageRes(object : YesNoDialog.OnDialogConfirmationListener {
            override fun onPositive(which: Int) {
                FirebaseSanitizer.logEvent("User_Management_Per_User_Pricing_Accept")
                viewModel.acceptUserPricing()
            }

            override fun onNegative(which: Int) {
                FirebaseSanitizer.logEvent("User_Management_Per_User_Pricing_Cancel")
            }
        }, fm = parentFragmentManager, titleRes = R.string.Add_User,
            messageRes = R.string.Per_user_pricing_is_applied_to_this_account_PERIOD_Additional_users_will_incur_a_monthly_charge_PERIOD,
            positiveRes = R.string.Accept_Terms, negativeRes = R.string.CANCEL)
    }

    private fun updateRefreshing(update: Update<Any>) {
        // The spinner stays visible only while the update is InProgress; any other state hides it.
        binding.swipeRefreshLayout.isRefreshing = update is Update.InProgress
    }

    private fun updateProgressVeil(update: Update<Any>) {
        if (update is Update.InProgress) progressVeilComponent.showVeil() else progressVeilComponent.hideVeil()
    }
}
