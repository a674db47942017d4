/*
 * Shows one sale-flow screen by creating a fresh instance of the configured fragment class and
 * placing it in the current activity. enter, onCancel and cancelWithFlag each instantiate the
 * class reflectively and pass the result through navigate to showFragment; they differ only in the
 * animation and back-stack flag they pass. showFragment applies any arguments and dismisses open
 * sale-flow dialogs. Unless the call is direct, it also dismisses the progress veil. It then
 * branches on the activity type: SaleActivity gets a fragment transaction in the pager container,
 * HistoryActivity and MasterDetailActivity get their own add methods, and any other activity is
 * left alone.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.base.masterdetail.controllers.MasterDetailActivity
import com.midavo.mobile.aprivapay.dialogs.SaleFlowDialog
import com.midavo.mobile.aprivapay.history.HistoryActivity
import com.midavo.mobile.aprivapay.sale.EMVConfirmationFrag
import com.midavo.mobile.aprivapay.sale.SaleActivity
import com.midavo.mobile.aprivapay.sale.home.SaleHomeFrag
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapayplus.R

/**
 * A [SaleFlowStates.StateController] implementation that controls the display of a single [Fragment].
 *
 * This class is responsible for creating a new instance of the given [Fragment] class and
 * replacing the [Fragment] in the container of the current activity.
 *
 * @param fragmentClass The class of the [Fragment] that this controller will manage.
 * @param keepInStack The value reported by [isBlocking].
 *
 */
open class FragmentStateController(
    private val fragmentClass: Class<*>,
    private var keepInStack: Boolean = false
) : SaleFlowStates.StateController {

    private var arguments: Bundle? = null

    protected enum class FragmentAnimation { ENTER, RETURN, NONE }

    override fun onCancel(activity: BaseActivity) {
        try {
            // newInstance needs a public no-argument constructor. If construction fails, or the
            // class is not a Fragment (ClassCastException), the catch only logs it, and the screen
            // stays as it was.
            val fragment = fragmentClass.newInstance() as Fragment

            // Cancelling uses no enter animation and never asks for the back stack.
            navigate(activity, fragment, arguments, FragmentAnimation.NONE, false)
        } catch (t: Throwable) {
            Logger.logException(t)
        }
    }

    override fun cancelWithFlag(activity: BaseActivity, addToBackStack: Boolean) {
        try {
            val fragment = fragmentClass.newInstance() as Fragment

            // RETURN slides in from the right, but only when addToBackStack is false.
            navigate(activity, fragment, arguments, FragmentAnimation.RETURN, addToBackStack)
        } catch (t: Throwable) {
            Logger.logException(t)
        }
    }

    override fun isCancellable(): Boolean = true

    override fun enter(activity: BaseActivity, addToBackStack: Boolean) {
        try {
            val fragment = fragmentClass.newInstance() as Fragment

            // ENTER slides in from the left, but only when addToBackStack is false.
            navigate(activity, fragment, arguments, FragmentAnimation.ENTER, addToBackStack)
        } catch (t: Throwable) {
            Logger.logException(t)
        }
    }

    override fun isBlocking(): Boolean {
        return keepInStack
    }

    protected fun navigate(
        activity: BaseActivity, fragment: Fragment,
        arguments: Bundle?, flag: FragmentAnimation?, addToBackStack: Boolean
    ) {
        showFragment(false, activity, fragment, arguments, flag, addToBackStack)
    }

    /**
     * direct = true skips the progress-veil dismissal, and no arguments are applied.
     */
    protected fun showDirect(activity: BaseActivity, fragment: Fragment, addToBackStack: Boolean) {
        showFragment(true, activity, fragment, null, FragmentAnimation.NONE, addToBackStack)
    }

    @SuppressLint("ResourceType")
    private fun showFragment(
        direct: Boolean, activity: BaseActivity?, newFragment: Fragment, arguments: Bundle?,
        animationFlag: FragmentAnimation?, addToBackStack: Boolean) {
        // A null activity makes the whole call a silent no-op.
        if (activity == null) return

        // With null arguments, whatever arguments the fragment already has are kept.
        if (arguments != null) {
            newFragment.arguments = arguments
        }

        val manager = activity.supportFragmentManager

        // Dismiss alerts
        SaleFlowDialog.dismiss(manager)

        // if ProgressVeilContainer, dismiss progress veil
        if (!direct && activity is ProgressVeilContainer) {
            activity.progressVeilComponent.dismiss()
        }

        when (activity) {
            is SaleActivity -> {
                // Show next fragment

                val transaction = manager.beginTransaction()
                val currentFragment = manager.findFragmentById(R.id.pager_container)

                // Classes are compared, not instances, because every call builds a new instance. A
                // match means this screen is already showing, so the begun transaction is dropped
                // without a commit.
                if (currentFragment != null && currentFragment.javaClass == newFragment.javaClass) {
                    // If `EMVConfirmationFrag` is in view, manually kick off the `onResume()`
                    if (currentFragment.javaClass == EMVConfirmationFrag::class.java) {
                        // The existing EMVConfirmationFrag gets onResume called directly, so its
                        // resume logic reruns without a new fragment.
                        currentFragment.onResume()
                    }

                    // If it is *already* showing,
                    // Do nothing.
                    return
                }

                // When addToBackStack is true, no custom animations are set at all.
                if (!addToBackStack) {
                    // A null flag is treated as NONE.
                    when (animationFlag ?: FragmentAnimation.NONE) {
                        FragmentAnimation.ENTER -> transaction.setCustomAnimations(
                            R.anim.slide_enter_left, R.anim.slide_leave_left)
                        FragmentAnimation.RETURN -> transaction.setCustomAnimations(
                            R.anim.slide_enter_right, R.anim.slide_leave_right)
                        // The resource 0 means no enter animation, but the outgoing fragment still
                        // slides out to the left.
                        FragmentAnimation.NONE -> transaction.setCustomAnimations(0, R.anim.slide_leave_left)
                    }
                }

                transaction.replace(R.id.pager_container, newFragment)

                // A failing `commit()` is only logged
                try {
                    // commit throws IllegalStateException after the activity has saved its state.
                    // Here that is only logged, so the new fragment does not appear.
                    transaction.commit()
                } catch (ignoreExceptionAtCommit: IllegalStateException) {
                    Logger.logException(ignoreExceptionAtCommit)
                }
            }

            is HistoryActivity -> {
                // SaleHomeFrag is never added in these activities; any other fragment is added
                // through the activity's own method.
                if (newFragment !is SaleHomeFrag) {
                    activity.addFragment(newFragment, newFragment.tag, true)
                }
            }

            is MasterDetailActivity -> {
                if (newFragment !is SaleHomeFrag) {
                    activity.addFragmentSimple(newFragment, newFragment.tag!!)
                }
            }

            else -> {}
        }
    }
}
