/*
 * Hosts the sale flow's screens in a drawer layout and leaves the choice of screen to the shared
 * SaleFlowController singleton. On every start the activity registers itself with the controller,
 * then either starts the flow on the home screen or re-enters a state that was set while no
 * matching screen was shown. Back presses and the toolbar's home button go to the drawer, the
 * current screen or the controller's cancel, in that order of preference. Key presses are posted
 * to the event bus, and the card reader's tap is enabled only between onResume and onPause.
 */
package com.midavo.mobile.aprivapay.sale

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.SaleFlowContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultSaleFlowContainer
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem
import com.midavo.mobile.aprivapay.data.OAuth2
import com.midavo.mobile.aprivapay.databinding.SaleActivityBinding
import com.midavo.mobile.aprivapay.eventbus.BusProvider
import com.midavo.mobile.aprivapay.eventbus.KeyCodeEvent
import com.midavo.mobile.aprivapay.sale.flowcontrol.NavigationUtil
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.sale.home.SaleHomeFrag
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapayplus.R
import dagger.hilt.android.AndroidEntryPoint
import java.util.UUID

/**
 * Hosts the screens of a sale (R.id.pager_container) and the navigation drawer. The screen shown
 * follows the state of [SaleFlowController], which this activity is registered with while started.
 */
@AndroidEntryPoint
class SaleActivity : Hilt_SaleActivity(R.layout.sale_activity),
    ProgressVeilContainer by createDefaultProgressVeilContainer(),
    SaleFlowContainer by createDefaultSaleFlowContainer() {

    companion object {
        /**
         * Starts the sale screen on top of a cleared task.
         */
        @JvmStatic
        fun start(context: Context) {
            // NEW_TASK lets a non-activity context start this activity; with CLEAR_TASK, every
            // activity already in the task is finished, so the sale screen becomes the task's only
            // activity.
            val intent = Intent(context, SaleActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }

        /**
         * The headers the merchant portal pages are requested with: the session's authorization.
         */
        @JvmStatic
        fun buildHeaders(): HashMap<String, String> =
            hashMapOf("Authorization" to OAuth2.getSecurityHeader())

        /**
         * The item of [items] whose uid is [id], or null.
         */
        @JvmStatic
        fun findItemById(items: List<PaymentItem>, id: UUID?): PaymentItem? {
            // A null id matches no item, so the list is not scanned.
            if (id == null) return null
            // When several items share the uid, the first one in list order is returned.
            return items.firstOrNull { it.uid == id }
        }
    }

    /**
     * Assigned only by the setContentView override below, so any layout set through setContentView
     * also produces this binding.
     */
    lateinit var binding: SaleActivityBinding
        private set

    /** The drawer button; a screen that shows its own home icon (a sent invoice's X) syncs it back as it leaves. */
    internal var drawerToggle: ActionBarDrawerToggle? = null

    /** Whether the screens fill both panes of a tablet. */
    val isTablet: Boolean
        get() = Util.isTablet()

    /** Set while a screen shows amounts of its own, so the total bar is left unchanged. */
    var suppressTotals: Boolean = false

    override fun setContentView(layoutResID: Int) {
        // Inflating through DataBindingUtil rather than plain setContentView is what gives the
        // binding; the root is passed on so the activity still shows that view.
        binding = DataBindingUtil.inflate(layoutInflater, layoutResID, null, false)
        super.setContentView(binding.root)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout id given to the superclass constructor may already have been applied through
        // the override during super.onCreate; the check keeps the layout from being inflated a
        // second time.
        if (!::binding.isInitialized) {
            setContentView(R.layout.sale_activity)
        }
        setSupportActionBar(findViewById(R.id.main_toolbar))
        // After a recreation the fragment manager restores the total bar by itself, so a new one
        // is added only when none is there.
        if (supportFragmentManager.findFragmentById(R.id.total_bar) == null) {
            supportFragmentManager.beginTransaction().replace(R.id.total_bar, SaleTotalBarFrag()).commit()
        }
        binding.navigationMenu.setAdapter(NavigationUtil(this).createAdapter())
        // The toggle is added as a drawer listener so its icon follows the drawer as the drawer
        // opens and closes.
        drawerToggle = ActionBarDrawerToggle(
            this, binding.drawerLayout, R.string.Open_Navigation, R.string.Close_Navigation
        ).also { binding.drawerLayout.addDrawerListener(it) }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Syncing after onPostCreate lets the indicator match a drawer state restored with the
        // instance state.
        drawerToggle?.syncState()
    }

    override fun onStart() {
        super.onStart()
        val controller = SaleFlowController.instance
        // Registration comes before the state checks, so transitionTo and reenterState below find
        // this activity as the active one.
        controller.registerActivity(this)
        // A flow already in progress keeps its state; a new one starts on the home screen.
        if (!controller.isStateSet()) {
            controller.transitionTo(SaleFlowStates.State.SALE_HOME)
        } else if (supportFragmentManager.findFragmentById(R.id.pager_container).let {
                it == null || it is SaleHomeFrag && controller.currentState != SaleFlowStates.State.SALE_HOME }) {
            // Set before this activity was there (demo sign-in) or while another was in front (an
            // invoice's Pay Now): its screen is shown now.
            controller.reenterState()
        }
    }

    /** The reader acts on cards only while a sale screen is in front (as in GiftBalanceActivity); a swipe-only one takes no tap. */
    override fun onResume() {
        super.onResume()
        val reader = com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController.instance
        // Tap is left off for a reader that only swipes; a reader that can tap takes cards only
        // while this screen is resumed.
        if (!reader.isSwipeOnly()) reader.enableTap()
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, so a card is not taken by tap once the activity is no longer in
        // front.
        com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController.instance.disableTap()
    }

    /** Key presses (the register's keyboard or scanner) go on to the screens as [KeyCodeEvent]. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The event is posted first, and the key still goes to the default handling, so back and
        // other system keys keep working.
        BusProvider.getBus().post(KeyCodeEvent(keyCode))
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Past the home screen, a screen's own home button (the close X of a receipt or a sent
        // invoice) is handled by that screen before the drawer toggle.
        if (item.itemId == android.R.id.home && SaleFlowController.instance.currentState != SaleFlowStates.State.SALE_HOME
            && supportFragmentManager.findFragmentById(R.id.pager_container)?.onOptionsItemSelected(item) == true) {
            return true
        }
        // The toggle returns true for the home button and opens or closes the drawer.
        if (drawerToggle?.onOptionsItemSelected(item) == true) {
            return true
        }
        // Clear Sale empties the cart (the screen's own handler still sees the tap).
        if (item.itemId == R.id.action_trashcan) SaleFlowController.instance.clearSale()
        // The superclass also forwards the item to the fragments, so the trashcan still reaches
        // the screen after the cart is cleared.
        return super.onOptionsItemSelected(item)
    }

    @Deprecated("Back goes through the sale flow")
    override fun onBackPressed() {
        // An open drawer takes the back press for itself; it is closed and the sale flow is left
        // unchanged.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
            return
        }
        // Only on the home screen does back leave the activity; on any other state it becomes a
        // cancel in the flow, which goes back one step or stays where cancelling is not allowed.
        if (SaleFlowController.instance.currentState == SaleFlowStates.State.SALE_HOME) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        } else {
            SaleFlowController.instance.cancel()
        }
    }

    /**
     * Adds the sale menu (the trashcan that clears the cart) to [menu]; it shows while the cart
     * holds items.
     */
    fun addSaleMenuItems(menu: Menu) {
        // Inflated on each call, so screens call this while building their own options menu.
        menuInflater.inflate(R.menu.activity_sale, menu)
        // Visibility is read from the current sale when the menu is built, so it changes only when
        // the menu is built again.
        menu.findItem(R.id.action_trashcan)?.isVisible =
            SaleRevisionManager.manager.currentSale().paymentItems.isNotEmpty()
    }

    /**
     * Hides the trashcan item of [menu], for screens where the cart can no longer change.
     */
    fun hideTrashcanItem(menu: Menu) {
        // The find is null-safe, so a menu built without addSaleMenuItems is left as it is.
        menu.findItem(R.id.action_trashcan)?.isVisible = false
    }
}
