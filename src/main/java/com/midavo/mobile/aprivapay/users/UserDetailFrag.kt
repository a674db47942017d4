/*
 * Shows one managed user for creating or editing: it reads an optional user id, asks the view
 * model to fetch that user, and redraws its fields each time the view model publishes the edited
 * user. Every field edit, switch tap and toolbar action goes back to the view model. The view
 * model answers through flows: validation errors are placed on the matching inputs, and results
 * from save, delete, suspend, activate and pricing acceptance either close the screen or send the
 * error, with a lambda that retries the same call, through one shared flow to handleError. None of
 * this reacts until bindLifecycleOwner has started the collectors.
 */
package com.midavo.mobile.aprivapay.users

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import arrow.core.NonEmptyList
import by.kirich1409.viewbindingdelegate.viewBinding
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.components.ProgressVeilComponent
import com.midavo.mobile.aprivapay.base.components.ReAuthComponent
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.ReAuthContainer
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.containers.addReAuthSuccessListener
import com.midavo.mobile.aprivapay.base.containers.createDefaultProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultReAuthContainer
import com.midavo.mobile.aprivapay.base.containers.startReAuth
import com.midavo.mobile.aprivapay.base.masterdetail.controllers.DetailFrag
import com.midavo.mobile.aprivapay.base.masterdetail.controllers.MasterDetailActivity
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.Email
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUser
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUserStatus
import com.midavo.mobile.aprivapay.common.domain.models.users.ManagedUser
import com.midavo.mobile.aprivapay.common.domain.models.users.UserAlertMethodType
import com.midavo.mobile.aprivapay.common.domain.models.users.errors.UserValidationError
import com.midavo.mobile.aprivapay.common.domain.validators.EmailValidationError
import com.midavo.mobile.aprivapay.databinding.UserDetailFragBinding
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.dialogs.YesNoDialog
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.ViewUtil
import com.midavo.mobile.aprivapay.util.extensions.onButtonClick
import com.midavo.mobile.aprivapay.util.extensions.onClick
import com.midavo.mobile.aprivapayplus.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Hilt entry point for the user detail screen. Progress veil and re-auth handling are given to
 * default delegates, so the container interfaces are met by forwarding to them.
 */
@AndroidEntryPoint
class UserDetailFrag : Hilt_UserDetailFrag(R.layout.user_detail_frag), DetailFrag,
    Toolbar.OnMenuItemClickListener, ViewModelContainer<UserDetailViewModel>, ProgressVeilContainer,
    ReAuthContainer {

    companion object {
        /**
         * A null id means a new user is being created. The fields are set directly so the instance
         * works right away.
         */
        fun newInstance(userId: Int?): UserDetailFrag {
            // The id is also kept in the arguments, so it is restored if the system recreates the
            // fragment.
            return UserDetailFrag().apply {
                this.userId = userId
                isCreateMode = userId == null
                // bundleOf keeps the key even when the value is null. Because of that,
                // onViewCreated's containsKey check still passes after the fragment is recreated,
                // and isCreateMode is worked out again as true.
                arguments = bundleOf("userId" to userId)
            }
        }
    }

    /**
     * Shared with reAuthDelegate below, these delegates own the components that the overridden
     * properties expose.
     */
    private val progressVeilDelegate = createDefaultProgressVeilContainer()
    private val reAuthDelegate = createDefaultReAuthContainer()
    override val reAuthComponent: ReAuthComponent
        get() = reAuthDelegate.reAuthComponent

    /**
     * Scoped to the host activity; this screen only uses it to send the close event.
     */
    val activityViewModel by activityViewModels<UserActivityViewModel>()
    override val viewModel by viewModels<UserDetailViewModel>()
    /**
     * Stays null in create mode. onViewCreated overwrites it from the arguments.
     */
    private var userId: Int? = null
    internal var isCreateMode = false

    internal val binding by UserDetailFragBindingProperty(this)
    /**
     * Worked out once, on first read, which happens only in the edit-mode branch of onViewCreated.
     */
    private val canEdit by lazy {
        canEditInit()
    }

    override val progressVeilComponent: ProgressVeilComponent
        get() = progressVeilDelegate.progressVeilComponent

    /**
     * Calls super first, then starts the collectors. Each call launches a new set of coroutines on
     * the owner's scope, so binding the same owner twice would handle every emission twice.
     */
    override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        super.bindLifecycleOwner(lifecycleOwner)
        setupUserObservers(lifecycleOwner)
        setupUpdateObservers(lifecycleOwner)
    }

    /**
     * Each field is compared before it is set. setText fires the TextWatchers added in
     * onViewCreated, and those call back into the view model, so skipping equal values avoids
     * pointless updates and keeps the cursor where the user left it.
     */
    internal fun bindUserToViews(user: ManagedUser) {
        binding.apply {
            if (user is AccountUser) {
                // The menu has items only when frag_edit_user was inflated, which happens in edit
                // mode when canEdit is true.
                if (detailToolbar.menu.size() > 0) {
                    // Example: an active user who is not the master user shows delete and suspend.
                    // A suspended one shows delete and activate. A master user shows none of the
                    // three.
                    val canSuspend = user.accountDetails.status is AccountUserStatus.Active
                    val isMaster = user.isMasterUser
                    detailToolbar.menu.apply {
                        findItem(R.id.deleteUser).isVisible = !isMaster
                        findItem(R.id.suspendUser).isVisible = canSuspend && !isMaster
                        findItem(R.id.activateUser).isVisible = !canSuspend && !isMaster
                    }
                }
                // Exhaustive over the two statuses, so a new status type forces this mapping to be
                // updated.
                val statusResId = when (user.accountDetails.status) {
                    is AccountUserStatus.Active -> R.string.Active
                    is AccountUserStatus.Suspended -> R.string.Suspended
                }
                binding.status.text =
                    resources.getString(R.string.Status_COLON_STATUS, resources.getString(statusResId))
            }

            with(binding.fullNameInc) {
                if (firstNameInput.text.toString() != user.firstName) {
                    firstNameInput.setText(user.firstName)
                }
                if (lastNameInput.text.toString() != user.lastName) {
                    lastNameInput.setText(user.lastName)
                }
            }

            with(binding.oldEmailInc) {
                // A user without an e-mail is compared and shown as empty text.
                if (emailInput.text.toString() != user.email?.toString().orEmpty()) {
                    emailInput.setText(user.email?.toString().orEmpty())
                }
            }

            with(binding.phoneInc) {
                if (phoneInput.phoneNumber != user.mobilePhone) {
                    phoneInput.phoneNumber = user.mobilePhone
                }
            }

            with(binding.lowQtyAlertMethodFirst) {
                // The first switch stands for EMAIL and the second for MOBILE_PHONE in the user's
                // low-quantity alert methods.
                if (methodSwitch.isChecked != user.lowQtyAlertMethods.contains(UserAlertMethodType.EMAIL)) {
                    methodSwitch.isChecked = user.lowQtyAlertMethods.contains(UserAlertMethodType.EMAIL)
                }
            }
            with(binding.lowQtyAlertMethodSecond) {
                if (methodSwitch.isChecked != user.lowQtyAlertMethods.contains(UserAlertMethodType.MOBILE_PHONE)) {
                    methodSwitch.isChecked =
                        user.lowQtyAlertMethods.contains(UserAlertMethodType.MOBILE_PHONE)
                }
                // The SMS alert row can be used only while the user has a mobile phone.
                if (rootLayout.isEnabled != (user.mobilePhone != null)) {
                    rootLayout.isEnabled = user.mobilePhone != null
                }
            }
        }
    }

    /**
     * Each error writes a message on its own input layout, and kinds not listed here are ignored.
     * Inputs without an error keep whatever they showed before; the TextWatchers clear a message
     * on the next edit of that field.
     */
    internal fun showValidationErrors(errors: NonEmptyList<UserValidationError>) {
        binding.apply {
            errors.forEach { error ->
                when (error) {
                    UserValidationError.RequiresFirstNameError -> {
                        fullNameInc.firstNameLayout.error =
                            resources.getString(R.string.First_Name_Cannot_Be_Empty)
                    }
                    UserValidationError.RequiresLastNameError -> {
                        fullNameInc.lastNameLayout.error =
                            resources.getString(R.string.Last_Name_Cannot_Be_Empty)
                    }
                    is UserValidationError.EmailError -> {
                        // The nested when covers both e-mail failures, so an empty e-mail and a
                        // malformed one get different messages.
                        oldEmailInc.inputLayout.error = when (error.error) {
                            EmailValidationError.EmailInvalidError -> resources.getString(R.string.Email_Invalid)
                            EmailValidationError.RequiresEmailError -> {
                                resources.getString(R.string.Email_Cannot_Be_Empty)
                            }
                        }
                    }
                    is UserValidationError.MobileNumberNumberError -> {
                        phoneInc.inputLayout.error =
                            resources.getString(R.string.Phone_Number_Is_Invalid)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Called by the activity once this detail is popped; the screen keeps no state that needs a
     * reset.
     */
    override fun close() {}

    /**
     * Closing is left to the activity through its shared view model, not done by this fragment.
     */
    internal fun closeUserScreen() {
        activityViewModel.onEvent(UserActivityEvent.CloseUserEvent)
    }

    /**
     * With NeedToReAuthException, retry is registered to run after re-authentication succeeds, so
     * the failed action runs again. With TwoFactorRequiredException, re-auth starts with no retry
     * attached. Network and unknown failures show an OK dialog, and only UnknownException is also
     * logged. Any other kind is dropped without a message.
     */
    internal fun handleError(error: MidavoException, retry: () -> Unit) {
        when (error) {
            MidavoException.NeedToReAuthException -> addReAuthSuccessListener(retry)
            MidavoException.TwoFactorRequiredException -> startReAuth()
            MidavoException.NetworkUnavailableException -> {
                OkDialog.showByResourceIds(
                    activity = requireActivity(),
                    textId = R.string.Network_connectivity_is_required_to_use_this_application,
                    titleId = R.string.Network_Error,
                    cancellable = true,
                )
            }
            is MidavoException.UnknownServerException -> {
                OkDialog.showByResourceIds(
                    activity = requireActivity(),
                    textId = R.string.An_unknown_network_error_has_occurred,
                    titleId = R.string.Network_Error,
                    cancellable = true,
                )
            }
            is MidavoException.UnknownException -> {
                OkDialog.showByResourceIds(
                    activity = requireActivity(),
                    textId = R.string.An_unknown_error_has_occurred,
                    titleId = R.string.Unknown_Error,
                    cancellable = true,
                )
                Logger.logException(error)
            }
            else -> {}
        }
    }

    /**
     * With a replay of one, a failure can wait in the buffer while handleError is still dealing
     * with the previous one.
     */
    private fun setupUpdateObservers(lifecycleOwner: LifecycleOwner) {
        // Failed updates are queued here together with the action that retries them
        val failedUpdateFlow = MutableSharedFlow<Pair<MidavoException, () -> Unit>>(1)
        // This collector is launched before the producers below, so every result collector has a
        // handler waiting.
        lifecycleOwner.lifecycleScope.launch {
            failedUpdateFlow.collect { (error, retry) -> handleError(error, retry) }
        }
        lifecycleOwner.lifecycleScope.launch {
            // A null result means the save worked, so the screen closes. Otherwise the error is
            // paired with a retry of the same save.
            viewModel.saveResultFlow.collect { error ->
                if (error == null) {
                    closeUserScreen()
                } else {
                    failedUpdateFlow.emit(error to { viewModel.saveCurrentUser() })
                }
            }
        }
        lifecycleOwner.lifecycleScope.launch {
            viewModel.deleteResultFlow.collect { error ->
                if (error == null) {
                    closeUserScreen()
                } else {
                    failedUpdateFlow.emit(error to { viewModel.deleteCurrentUser() })
                }
            }
        }
        // A successful suspend or activate leaves the screen open. Only failures are forwarded.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.suspendResultFlow.collect { error ->
                if (error != null) {
                    failedUpdateFlow.emit(error to { viewModel.suspendUser() })
                }
            }
        }
        lifecycleOwner.lifecycleScope.launch {
            viewModel.activateResultFlow.collect { error ->
                if (error != null) {
                    failedUpdateFlow.emit(error to { viewModel.activateUser() })
                }
            }
        }
        // Here null does not mean success: it means the account must accept per-user pricing
        // first, so the dialog is shown. An error retries acceptPricing.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.requireAcceptPricingFlow.collect { error ->
                if (error == null) {
                    showPerUserPricingDialog()
                } else {
                    failedUpdateFlow.emit(error to { viewModel.acceptPricing() })
                }
            }
        }
    }

    /**
     * Every emission of the edited user redraws the fields, and every non-empty error list is
     * shown on the inputs.
     */
    private fun setupUserObservers(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch {
            viewModel.editingUserFlow.collect { user ->
                bindUserToViews(user)
            }
        }
        lifecycleOwner.lifecycleScope.launch {
            viewModel.validationErrorsFlow.collect { errors ->
                showValidationErrors(errors)
            }
        }
    }

    /**
     * Reads the current user for the name in the question. Deletion starts only on the positive
     * answer, and its result comes back through deleteResultFlow.
     */
    private fun showDeleteUserDialog() {
        val user = viewModel.editingUserFlow.value
        val message =
            resources.getString(R.string.Are_you_sure_you_want_to_delete_USERNAME_QUESTIONMARK, user.userName)
        val callback = object : YesNoDialog.OnDialogConfirmationListener {
            override fun onPositive(requestCode: Int) {
                viewModel.deleteCurrentUser()
            }

            override fun onNegative(requestCode: Int) {}
        }

        val fragmentActivity = getParentFragmentManager()
        YesNoDialog.showWithMessage(
            listener = callback,
            fm = fragmentActivity,
            message = message,
            positiveRes = R.string.Delete,
            negativeRes = R.string.CANCEL,
        )
    }

    /**
     * Confirming throws the edits away by closing the screen. Cancelling keeps the user on the
     * form.
     */
    private fun showDiscardDialog() {
        val callback = object : YesNoDialog.OnDialogConfirmationListener {
            override fun onPositive(requestCode: Int) {
                closeUserScreen()
            }

            override fun onNegative(requestCode: Int) {}
        }

        val fragmentActivity = getParentFragmentManager()
        YesNoDialog.showWithMessageRes(
            listener = callback,
            fm = fragmentActivity,
            messageRes = R.string.Discard_your_changes_QUESTIONMARK,
            positiveRes = R.string.OK,
            negativeRes = R.string.CANCEL,
        )
    }

    /**
     * Each answer is logged as its own analytics event. Accepting calls acceptPricing, and any
     * error from it comes back through requireAcceptPricingFlow.
     */
    internal fun showPerUserPricingDialog() {
        val callback = object : YesNoDialog.OnDialogConfirmationListener {
            override fun onPositive(requestCode: Int) {
                FirebaseSanitizer.logEvent("User_Management_Per_User_Pricing_Accept")
                viewModel.acceptPricing()
            }

            override fun onNegative(requestCode: Int) {
                FirebaseSanitizer.logEvent("User_Management_Per_User_Pricing_Cancel")
            }
        }

        val fragmentActivity = getParentFragmentManager()
        YesNoDialog.showWithTitle(
            listener = callback,
            fragmentManager = fragmentActivity,
            titleResId = R.string.Add_User,
            messageResId = R.string.Per_user_pricing_is_applied_to_this_account_PERIOD_Additional_users_will_incur_a_monthly_charge_PERIOD,
            labelYesResId = R.string.Accept_Terms,
            labelNoResId = R.string.CANCEL,
        )
    }

    /**
     * The keyboard is hidden before any action so that dialogs are not covered. A null item
     * becomes 0, which matches no branch, so the method returns false and the click is not
     * handled.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        KeyboardUtil.hideKeyboard(requireContext(), binding.root)

        when (item?.itemId ?: 0) {
            R.id.deleteUser -> {
                showDeleteUserDialog()
                return true
            }
            R.id.suspendUser -> {
                viewModel.suspendUser()
                return true
            }
            R.id.activateUser -> {
                viewModel.activateUser()
                return true
            }
        }
        return false
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)

        // Restores the id after the fragment is recreated. It overwrites the values newInstance
        // set, and they agree when the arguments come from newInstance.
        arguments?.takeIf { it.containsKey("userId") }?.let { args ->
            userId = args.get("userId") as Int?
            isCreateMode = userId == null
        }
        // A null id, as in create mode, is passed through unchanged to the view model.
        viewModel.fetchUser(userId)

        Util.bindAppBarScrollWithFooter(
            binding.detailAppbar,
            binding.scrollView,
            binding.bottomShadow
        )

        // Menu id 0 makes the activity set up the toolbar with no menu.
        if (isCreateMode) {
            binding.detailToolbar.setTitle(R.string.Create_User)
            // 0: no menu while creating a user
            (requireActivity() as? MasterDetailActivity)
                ?.setupToolbarMenu(binding.detailToolbar, 0)
            binding.status.visibility = View.INVISIBLE
            // The SMS alert row stays disabled until a phone number is typed; the phone watcher
            // below enables it.
            binding.lowQtyAlertMethodSecond.rootLayout.isEnabled = false
        } else {
            binding.detailToolbar.setTitle(R.string.Edit_User)
            // Without edit rights the toolbar gets no menu, so bindUserToViews skips its menu
            // logic.
            val menuToInflate =
                if (canEdit) R.menu.frag_edit_user else 0
            (requireActivity() as? MasterDetailActivity)?.setupToolbarMenuListener(
                binding.detailToolbar,
                menuToInflate,
                this
            )
            // The e-mail of an existing user can't be edited, so swallow its touches
            binding.oldEmailInc.emailInput.setOnTouchListener { _, _ -> true }
            // Together with the touch listener above, this makes the e-mail field read-only while
            // it still shows the value.
            binding.oldEmailInc.emailInput.isFocusable = false
            ViewUtil.setBackgroundSafely(null, binding.oldEmailInc.emailInput)
            // When editing is not allowed, touches to all children are blocked and save and cancel
            // are hidden, so the form can only be viewed.
            if (!canEdit) {
                binding.touchBlockedRoot.setBlockTouchFromChildren(true)
                binding.cancelButton.visibility = View.GONE
                binding.saveButton.visibility = View.GONE
            }
        }
        // Makes the phone field, the last input, show a Done key on the keyboard.
        binding.phoneInc.phoneInput.imeOptions = EditorInfo.IME_ACTION_DONE
        setHasOptionsMenu(true)
        // Each text watcher clears its field's error before pushing the new value, so an old
        // message disappears as soon as the user types.
        binding.fullNameInc.firstNameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(arg0: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {}
            override fun onTextChanged(arg0: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                binding.fullNameInc.firstNameLayout.error = null
                viewModel.updateFirstName(editable.toString())
            }
        })
        binding.fullNameInc.lastNameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(arg0: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {}
            override fun onTextChanged(arg0: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                binding.fullNameInc.lastNameLayout.error = null
                viewModel.updateLastName(editable.toString())
            }
        })
        binding.oldEmailInc.emailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(arg0: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {}
            override fun onTextChanged(arg0: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                binding.oldEmailInc.inputLayout.error = null
                // Blank text becomes null rather than an Email. For example, "  " is sent as no
                // e-mail, which the view model can report as RequiresEmailError.
                viewModel.updateEmail(
                    if (editable.isNullOrBlank()) {
                        null
                    } else {
                        Email(editable.toString())
                    }
                )
            }
        })
        binding.phoneInc.phoneInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(arg0: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {}
            override fun onTextChanged(arg0: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {}

            // When the number is cleared or can't be read, the SMS switch is unchecked and
            // disabled, and the alert methods are sent again so MOBILE_PHONE is dropped. A valid
            // number only enables the row and does not check it. The alert methods are updated
            // before the phone number itself.
            override fun afterTextChanged(editable: Editable?) {
                binding.phoneInc.inputLayout.error = null
                val phoneNumber = binding.phoneInc.phoneInput.phoneNumber
                if (phoneNumber == null) {
                    binding.lowQtyAlertMethodSecond.methodSwitch.isChecked = false
                    binding.lowQtyAlertMethodSecond.rootLayout.isEnabled = false
                    submitAlertMethods()
                } else {
                    FirebaseSanitizer.logEvent("User_Management_Add_Phone_Number")
                    binding.lowQtyAlertMethodSecond.rootLayout.isEnabled = true
                }
                viewModel.updatePhoneNumber(phoneNumber)
            }
        })

        binding.lowQtyAlertMethodFirst.methodName.setText(R.string.Email)
        // The switch is toggled first, and its new state is then both logged and sent.
        binding.lowQtyAlertMethodFirst.rootLayout.onClick {
            binding.lowQtyAlertMethodFirst.methodSwitch.toggle()
            val isChecked = binding.lowQtyAlertMethodFirst.methodSwitch.isChecked
            val params = bundleOf(
                "Value" to if (isChecked) "true" else "false"
            )
            FirebaseSanitizer.logEvent("User_Management_Email_Alert_Method", params)
            submitAlertMethods()
        }

        binding.lowQtyAlertMethodSecond.methodName.setText(R.string.Phone_Number)
        binding.lowQtyAlertMethodSecond.rootLayout.onClick {
            binding.lowQtyAlertMethodSecond.methodSwitch.toggle()
            val isChecked = binding.lowQtyAlertMethodSecond.methodSwitch.isChecked
            val params = bundleOf(
                "Value" to if (isChecked) "true" else "false"
            )
            FirebaseSanitizer.logEvent("User_Management_Sms_Alert_Method", params)
            submitAlertMethods()
        }

        // Only asks the view model to save. Closing or an error dialog follows from
        // saveResultFlow.
        binding.saveButton.onButtonClick(true) {
            viewModel.saveCurrentUser()
        }
        binding.cancelButton.onButtonClick(true) {
            // Unchanged users close at once; edited ones are asked to confirm the discard first.
            val hasUserChanged = viewModel.hasUserChanged.value

            if (hasUserChanged) {
                showDiscardDialog()
            } else {
                closeUserScreen()
            }
        }

        Util.setupRootView(binding.root)

        // The callback is tied to this fragment's lifecycle, so it stops catching Back once the
        // view goes away. It gives Back the same discard check as Cancel.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            val hasUserChanged = viewModel.hasUserChanged.value

            if (hasUserChanged) {
                showDiscardDialog()
            } else {
                closeUserScreen()
            }
        }
    }

    /**
     * Builds the list from the two switches. Both checked gives [EMAIL, MOBILE_PHONE], only SMS
     * gives [MOBILE_PHONE], and none gives an empty list.
     */
    private fun submitAlertMethods() {
        val isEmail = binding.lowQtyAlertMethodFirst.methodSwitch.isChecked
        val isSms = binding.lowQtyAlertMethodSecond.methodSwitch.isChecked
        val newSettings = listOfNotNull(
            if (isEmail) {
                UserAlertMethodType.EMAIL
            } else {
                null
            },
            if (isSms) {
                UserAlertMethodType.MOBILE_PHONE
            } else {
                null
            },
        )

        viewModel.updateLowQtyAlertMethods(newSettings)
    }

    private fun canEditInit(): Boolean {
        return CanEditMasterUser()
    }
}
