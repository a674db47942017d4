package com.midavo.mobile.aprivapay.base.activity

import android.app.Presentation
import android.content.Context
import android.media.MediaRouter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import androidx.annotation.CallSuper
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.cardreader.pax.external.CartScreenPresentation
import com.midavo.mobile.aprivapay.cardreader.pax.external.IdleScreenPresentation
import com.midavo.mobile.aprivapay.cardreader.pax.external.PaymentScreenPresentation
import com.midavo.mobile.aprivapay.cardreader.pax.external.PresentationType
import com.midavo.mobile.aprivapay.cardreader.pax.external.ProcessScreenPresentation
import com.midavo.mobile.aprivapay.cardreader.pax.external.SaleFailedPresentation
import com.midavo.mobile.aprivapay.cardreader.pax.external.SaleSuccessPresentation
import com.midavo.mobile.aprivapay.cardreader.pax.external.SignaturePresentation
import com.midavo.mobile.aprivapay.cardreader.pax.external.TipScreenPresentation
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.util.LocaleUtils
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.extensions.canRestoreState
import com.midavo.mobile.aprivapay.util.extensions.isLauncherActivity
import com.midavo.mobile.aprivapay.util.extensions.lockOrientation
import com.midavo.mobile.aprivapayplus.R
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Base class for all [AppCompatActivity] subclasses in this application. Provides a basic framework for restoring
 * application state, one that we can access via the [Application] class.
 */
abstract class BaseActivity(@LayoutRes private val layoutResId: Int? = null) : AppCompatActivity() {
	/** Indicates whether the implemented activity is in a resumed state. */
	private val resumed = AtomicBoolean(false)

	/** Queue containing the operations that will be executed once we have been resumed. */
	private val pendingOperations = AtomicReference<LinkedList<(BaseActivity) -> Unit>>(LinkedList())

	/**
	 * Executes the given operation as soon as [onResume] has been invoked.
	 */
	fun runWhenResumed(op : BaseActivity.() -> Unit) {
		Application.runOnMainThread {
			runOrQueue(op)
		}
	}

    /** Presentation currently shown on the customer display, if any. */
    private var presentation: Presentation? = null
    private var mediaRouter: MediaRouter? = null;
    private var presentationType = PresentationType.IDLE_SCREEN
    fun presentCustomerDisplay() {
        // The customer display is shown only when both device checks pass. Any other device
        // returns here without touching the presentation.
        if(!User.isPaxOrSprdDevice || !User.isE800Device) {
            return
        }

        // Get Route
        val route = mediaRouter?.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO)
        // With no selected live-video route, or a route that has no presentation display, nothing
        // is shown and the current presentation stays up.
        val display = route?.presentationDisplay ?: return
        // The presentation is built here, but shown only when the activity is resumed. A
        // presentationType changed in the meantime does not affect this instance.
        val pres = when (presentationType) {
            PresentationType.IDLE_SCREEN -> {
                IdleScreenPresentation(this, display)
            }
            PresentationType.CART_SCREEN -> {
                CartScreenPresentation(this, display)
            }
            PresentationType.TIP_SCREEN -> {
                TipScreenPresentation(this, display)
            }
            PresentationType.PAYMENT_SCREEN -> {
                PaymentScreenPresentation(this, display)
            }
            PresentationType.PROCESSING_SCREEN -> {
                ProcessScreenPresentation(this, display)
            }
            PresentationType.SIGNATURE_SCREEN -> {
                SignaturePresentation(this, display)
            }
            PresentationType.SALE_SUCCESS_SCREEN -> {
                SaleSuccessPresentation(this, display)
            }
            PresentationType.SALE_FAILED_SCREEN -> {
                SaleFailedPresentation(this, display)
            }
        }
        Logger.log(TAG, "Customer Display: " + presentationType.name)
        runWhenResumed {
            // The old presentation is dismissed before the new one is shown, so at most one is
            // ever tracked on the customer display.
            if (presentation != null) {
                val oldPresentation = presentation
                Logger.log(TAG, "dismissing current display: " + oldPresentation?.javaClass?.name)
                presentation?.dismiss()
                presentation = null
            }
            presentation = pres
            presentation?.show()
        }
    }

    /**
     * This only records the type. Nothing changes on the customer display until
     * presentCustomerDisplay runs again.
     */
    fun setPresentationType(type: PresentationType){
        presentationType = type
    }
    companion object {
        private const val TAG = "BaseActivity"
    }



	/**
	 * Called whenever this activity has finished inflating it's main layout. This method in particular is called after
	 * the main layout is ready to be manipulated.
	 */
	open fun onContentViewReady() {}

	/**
	 * Binds the window's root view and then notifies [onContentViewReady].
	 */
	private fun initContentView() {
		Util.bindChangingLayouts(window.decorView.rootView)
		onContentViewReady()
	}

	override fun setContentView(contentView: View?, params: ViewGroup.LayoutParams?) {
		super.setContentView(contentView, params)
		initContentView()
	}

	override fun setContentView(layoutResID: Int) {
		super.setContentView(layoutResID)
		initContentView()
	}

	@CallSuper
	override fun setContentView(view: View?) {
		super.setContentView(view)
		initContentView()
	}

	/**
	 * Utility that either runs the given operation immediately, or stores it in the pending operations queue.
	 * @param operation Operation to run.
	 */
	private fun runOrQueue(operation : BaseActivity.() -> Unit) {
		if(resumed.get()) {
			operation()
		}
		else pendingOperations.get().apply {
			add(operation)
		}.let {
			pendingOperations.set(it)
		}
	}

	/**
	 * Returns whether the activity should be edge-to-edge. Defaults to true.
	 */
	open val isEdgeToEdgeEnabled : Boolean
		get() = true

	/**
	 * Returns whether the activity should automatically restore itself from a state. Defaults to true.
	 */
	open val isStartupEnabled : Boolean
		get() = true

	/**
	 * Applies the status bar color to the given window.
	 * @param window Target window object.
	 * @param color Target status bar color.
	 */
	private fun applyStatusBarColor(window: Window, @ColorInt color : Int) {
		// On this SDK and later, the status bar color is drawn as the decor view background, and
		// the top inset becomes padding so content starts below the status bar.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			// We are being asked to create a window that extends into the status bar area. We need to set it accordingly.
			window.decorView.setOnApplyWindowInsetsListener { view: View, windowInsets: WindowInsets ->
				val systemBarsInsets = windowInsets.getInsets(WindowInsets.Type.statusBars())
				view.setBackgroundColor(color)
				view.setPadding(0, systemBarsInsets.top, 0, 0)
				windowInsets
			}
		}
		else window.statusBarColor = color
	}

	/**
	 * Applies the default locale to this activity's context.
	 * @param context Context to apply context to.
	 */
	override fun attachBaseContext(context: Context) {
		// A new LocaleUtils is installed on every attach, before the context is wrapped, so the
		// wrap uses the current default locale.
		Application.setLocaleUtils(LocaleUtils())
		super.attachBaseContext(Application.getLocaleUtils().wrapWithDefaultLocale(context))
	}

	/**
	 * Implementation simply verifies if the activity is the launcher activity. If it is, but isn't part of the root
	 * task, finish it as soon as possible. Additionally, it performs some steps to allow this activity to be restored
	 * from a specified state.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {

        if(isEdgeToEdgeEnabled) {
            // Lock the screen orientation.
            lockOrientation()
        }

        val win = window;
        val statusBarColor = getColor(R.color.theme_primary)
        applyStatusBarColor(win, statusBarColor)



		// A duplicate launcher instance still has to call super.onCreate before finish, otherwise
		// the activity would fail to create.
		if(isLauncherActivity() && !isTaskRoot) {
			// We won't be needing this instance of the launcher. Finish immediately as soon as we can.
			super.onCreate(savedInstanceState)
			finish()
		}
		else {
			// Check if we can attempt to restore a previous state.
			if(isStartupEnabled && canRestoreState(savedInstanceState)) {
				// Open the splash screen, and then close it once we have been completely torn down.
				Application.openSplash(this@BaseActivity)
				// The saved state is passed as null so the framework does not restore it. The
				// activity then closes without an animation while the splash screen takes over.
				super.onCreate(null)
				layoutResId?.let(::setContentView)
				finish()
				overridePendingTransition(R.anim.nothing, R.anim.nothing)
			}
			else {
				super.onCreate(savedInstanceState)
				layoutResId?.let(::setContentView)
			}
		}
        // The media router is fetched after every branch, including the ones that call finish, so
        // presentCustomerDisplay always has a router on a later resume.
        mediaRouter =  this.getSystemService(Context.MEDIA_ROUTER_SERVICE) as MediaRouter
        presentationType = PresentationType.IDLE_SCREEN
	}

	/**
	 * Implementation simply marks this activity as not in a resumed state, allowing [runWhenResumed] to queue
	 * operations.
	 */
	override fun onPause() {
		super.onPause()
		resumed.set(false)
	}

	/**
	 * Implementation simply marks this activity as being in a resumed state, allowing [runWhenResumed] to run
	 * operations on-spot instead of enqueueing them.
	 */
	override fun onResume() {
		super.onResume()
		resumed.set(true)

		// Run all operations stored in the queue.
		pendingOperations.get().forEach {
			it(this)
		}

		// Empty the queue.
		pendingOperations.set(LinkedList())

        // This runs on every resume, so the customer display is rebuilt from the current
        // presentationType each time the activity returns to the foreground.
        presentCustomerDisplay()
	}
}
