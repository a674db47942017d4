package com.midavo.mobile.aprivapay.base.masterdetail.controllers

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.annotation.CallSuper
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapay.widgets.TouchBlockFrameLayout
import com.midavo.mobile.aprivapayplus.R

abstract class MasterDetailActivity : BaseActivity(), FragmentManager.OnBackStackChangedListener {

    //region Fields

    /**
     * Allows us to check how many fragments there are in the stack
     * and whether the latest fragment has a tag that we want to check against
     */
    private var fragmentQueue: MutableList<String> = mutableListOf()

    /**
     * Tag of the fragment added as autoLoaded via [addDetailFrag], if any.
     * [addFragment] resets it to null.
     */
    private var autoLoadedTag: String? = null

    /**
     * True if the detailView exists (dual pane mode), false otherwise
     */
    private var dualPane: Boolean = false

    private var masterView: View? = null
    private var detailView: View? = null

    /**
     * Kept track so that inflating an optionsMenu later works
     */
    private var toolbarMenuRes = 0

    //endregion

    //region Private Functions

    /**
     * We specify an ID reference for the resource file that should contain the fragment  layout.
     */
    protected fun getMasterContainerId() = R.id.masterContent

    private fun getDetailContentId() = R.id.detailContent

    /**
     * In dual pane the detail area hosts pushed fragments; in single pane everything replaces the
     * master container.
     */
    private fun getCurrentContainerId() =
        if (dualPane) getDetailFragmentContentId() else getMasterContainerId()

    private fun hideDetailView() {
        detailView?.visibility = View.INVISIBLE
    }

    /**
     * Returns true if there were items in the queue, false otherwise
     */
    private fun popQueue(): Boolean {
        // Popping an empty queue leaves the menu untouched and reports false.
        if (fragmentQueue.size > 0) {
            fragmentQueue.removeAt(fragmentQueue.size - 1)
            // Setting -1 stops onCreateOptionsMenu from inflating the previous fragment's menu,
            // since it only inflates positive ids.
            toolbarMenuRes = -1
            invalidateOptionsMenu()
            return true
        }
        return false
    }

    /**
     * Toggles wether or not the master is interactable (only when in two pane mode)
     *
     */
    private fun updateMasterState() {
        // With at most one back stack entry (the first detail), the master stays usable; deeper
        // stacks dim and block it.
        val stackSize = supportFragmentManager.backStackEntryCount
        setMasterInteractive(stackSize <= 1)
    }

    //endregion

    //region Utility Functions

    protected fun onRootExit() {

    }

    //endregion

    private fun addFragment(
        fragment: Fragment,
        tag: String,
        addToBackStack: Boolean,
        clearStack: Boolean,
        animate: Boolean = true,
        animateExit: Boolean = true
    ) {

        // Tags must be unique because the queue is rebuilt by tag after a configuration change; a
        // duplicate would make findFragmentByTag ambiguous.
        for (f in fragmentQueue) {
            if (tag == f) {
                throw IllegalArgumentException(
                    "A fragment with this tag already exists. Tags must be unique per fragment! " +
                            "This ensures proper restoration on orientation change."
                )
            }
        }

        //reset this member variable just in case. If it is needed again, it wil get reset to the tag name later
        autoLoadedTag = null //autoLoaded is always false when you are adding a fragment normally
        val containerId: Int = getCurrentContainerId()

        val fm = supportFragmentManager
        val fragmentTransaction = fm.beginTransaction()

        if (animate) {

            fragmentTransaction.setCustomAnimations(
                R.anim.slide_enter_left,
                if (animateExit) R.anim.slide_leave_left else 0,
                R.anim.slide_enter_right,
                R.anim.slide_leave_right
            )

        }

        // The fragment the new one covers is hidden (shown again when the new one is popped), so
        // its controls don't stay under the new screen.
        if (addToBackStack && !clearStack) fm.findFragmentById(containerId)?.let { fragmentTransaction.hide(it) }
        fragmentTransaction.add(containerId, fragment, tag)

        if (addToBackStack) fragmentTransaction.addToBackStack(null)

        // The queue is cleared before the new tag is appended, so after a clearing add it holds
        // exactly one entry.
        if (clearStack) {
            fragmentQueue.clear()
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        fragmentTransaction.commit()

        // The tag is recorded only after commit, so a thrown duplicate check leaves the queue
        // unchanged.
        fragmentQueue.add(tag)

    }

    private fun getDetailFragmentContentId() = R.id.detailFragmentContent

    fun getDetailView() = detailView

    fun setupToolbarMenu(toolbar: Toolbar, optionsMenuRes: Int) {
        if (dualPane) {
            toolbar.menu.clear()
            // A zero or negative id leaves the toolbar menu empty.
            if (optionsMenuRes > 0)
                menuInflater.inflate(optionsMenuRes, toolbar.menu)
        } else {
            // Single pane stores the id so the activity menu is inflated in onCreateOptionsMenu
            // after invalidation.
            toolbarMenuRes = optionsMenuRes
            setSupportActionBar(toolbar)
            val ab = supportActionBar
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true)
                ab.setTitle(toolbar.title)
            }
        }
    }

    fun setupToolbarMenuListener(
        toolbar: Toolbar,
        optionsMenuRes: Int,
        mListener: Toolbar.OnMenuItemClickListener?
    ) {

        setupToolbarMenu(toolbar, optionsMenuRes)
        toolbar.setOnMenuItemClickListener(mListener)

    }

    fun setupToolbar(toolbar: Toolbar, optionsMenuRes: Int) {
        toolbarMenuRes = optionsMenuRes
        setSupportActionBar(toolbar)
        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setTitle(toolbar.title)
        }
    }

    fun setupToolbarListener(
        toolbar: Toolbar,
        optionsMenuRes: Int,
        mListener: Toolbar.OnMenuItemClickListener?
    ) {
        setupToolbar(toolbar, optionsMenuRes)
        toolbar.setOnMenuItemClickListener(mListener)
    }

    //endregion

    //region Overrides

    fun isQueueEmpty(): Boolean {
        return fragmentQueue.isEmpty()
    }

    fun isDualPane(): Boolean {
        return dualPane
    }

    fun hasTag(tag: String): Boolean {
        for (s in fragmentQueue) {
            if (tag == s) {
                return true
            }
        }
        return false
    }

    /**
     * Needs to be a forced pop. This serves the same purpose as simulating a back button press
     */
    open fun popTopFragment() {
        supportFragmentManager.popBackStackImmediate()
        popQueue()
    }

    /**
     * Pops until the tag is on top; if the tag is absent, everything is popped and the queue ends
     * empty.
     */
    open fun popUntilTag(tag: String) {
        while (fragmentQueue.size > 0) {
            val s = fragmentQueue[fragmentQueue.size - 1]
            if (tag == s) {
                return
            } else {
                val supportFragmentManager = supportFragmentManager
                supportFragmentManager.popBackStackImmediate()
                fragmentQueue.removeAt(fragmentQueue.size - 1)
            }
        }
    }

    /**
     * In dual pane mode every fragment is popped, otherwise all but the root fragment.
     */
    fun clearFragmentStack() {
        val fm: FragmentManager = supportFragmentManager
        if (dualPane) {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            fragmentQueue.clear()
        } else {
            // Stops at index 0 so the root fragment survives; with 0 or 1 entries nothing is
            // popped.
            var i = fragmentQueue.size - 1
            while (i > 0) {
                val supportFragmentManager = supportFragmentManager
                supportFragmentManager.popBackStackImmediate()
                fragmentQueue.removeAt(fragmentQueue.size - 1)
                i--
            }
        }
    }

    /**
     * Toggle whether the master can be interacted with.
     *
     * @param interactable True if master can be interacted with
     */
    open fun setMasterInteractive(interactable: Boolean) {
        if (!dualPane) return
        // The master container is expected to be a TouchBlockFrameLayout; a different view type
        // throws here.
        val touchBlockFrameLayout = masterView as TouchBlockFrameLayout?
        touchBlockFrameLayout?.setBlockTouchFromChildren(!interactable)
        // Half alpha signals that the master is blocked while a nested detail is open.
        masterView?.animate()?.alpha(if (interactable) 1f else 0.5f)
    }

    /**
     * Makes the detailContent view visible when in dual pane mode.
     */
    fun addDetailFrag(
        fragment: Fragment,
        tag: String,
        clearStack: Boolean = dualPane,
        autoLoaded: Boolean = false
    ) {
        //The last time you loaded this fragment, use that one again. Just make sure that clearing the stack is not included there.

        var lastTag: String? = null
        if (fragmentQueue.isNotEmpty()) {
            lastTag = fragmentQueue[fragmentQueue.size - 1]
        }

        // Re-adding the fragment already on top is ignored, which also avoids the duplicate tag
        // exception.
        if (tag == lastTag) return
        // Animation is only used in single pane, where the detail slides over the master.
        addFragment(fragment, tag, true, clearStack, !dualPane)

        if (autoLoaded) {
            // Only one autoLoaded fragment may be tracked; a second one throws after the fragment
            // has already been added.
            if (autoLoadedTag != null) {
                throw IllegalArgumentException("An autoLoaded fragment already exists in the stack.")
            }
            autoLoadedTag = tag
        }

        if (dualPane) {
            setDetailsVisible(true)
        }

    }

    fun setMDetailContent(detailView: View?) {
        this.detailView = detailView
    }

    /**
     * Add fragment without hiding/showing detail views.
     * [addFragment]
     */
    fun addFragmentSimple(fragment: Fragment, tag: String) {
        addFragment(fragment, tag, true, false)
    }

    open fun showMasterFragment() {
        val fragment: Fragment? = supportFragmentManager
            .findFragmentByTag(MasterFrag.TAG)
            ?: supportFragmentManager
                .findFragmentById(getMasterContainerId())
        if (fragment is MasterFrag<*>) {
            fragment.refresh()
        }
    }

    /**
     * Pop the topFragment. If the current fragment is an instance of [DetailFrag] then,
     * close() will be called externally.
     * That allows this detail fragment to perform custom close/reset logic.
     */
    open fun closeDetail() {
        // The master is refreshed first so its list is current once the detail disappears.
        showMasterFragment()

        //If the queue is empty, it means we have not explicitly loaded a fragment so we should do nothing
        if (isQueueEmpty()) return
        if (dualPane) {
            setDetailsVisible(false)
            popTopFragment()
            //close the keyboard if open
            KeyboardUtil.hideKeyboard(this)
            // After the pop, the fragment left in the container is the one beneath; it gets
            // close() to reset itself.
            val containerId = getCurrentContainerId()
            val detailFragment = supportFragmentManager.findFragmentById(containerId)
            if (detailFragment is DetailFrag) {
                detailFragment.close()
            }

        } else {
            //Not dualPane.
            popTopFragment()
            val containerId = getCurrentContainerId()
            val detailFragment = supportFragmentManager
                .findFragmentById(containerId)
            if (detailFragment is DetailFrag) {
                //there is a next frag on bottom. Call the fragments close
                detailFragment.close()
            }
        }
    }

    //endregion

    //region Overrides that MUST call super first

    @CallSuper
    override fun onBackStackChanged() {
        updateMasterState()
        val stackEntryCount = supportFragmentManager.backStackEntryCount
        // An empty back stack means only the master is showing, so its list is refreshed.
        if (stackEntryCount == 0) {
            showMasterFragment()
        }
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.masterdetail_activity)
        masterView = findViewById(getMasterContainerId())
        detailView = findViewById(getDetailContentId())
        // The layout variant decides the mode: only the dual pane layout contains detailContent.
        dualPane = detailView != null
        val fm = supportFragmentManager

        if (savedInstanceState == null) {

            fragmentQueue = ArrayList(5)
            // when launched in detail mode, make sure the detail frame is hidden
            if (dualPane) hideDetailView()
        } else {
            //we do restore data here
            // as well as add the appropriate fragments to the view
            val queue = savedInstanceState.getStringArrayList(FRAGMENT_QUEUE_KEY)
            fragmentQueue = queue?.toMutableList() ?: mutableListOf()
            val wasDualPane = savedInstanceState.getBoolean(WAS_DUAL_PANE_KEY)
            autoLoadedTag = savedInstanceState.getString(AUTO_LOADED_FRAGMENT_TAG)
            // A mode change (for example rotation between layouts) means fragments live in the
            // wrong container, so the stack is rebuilt.
            if (wasDualPane != dualPane) {
                //Then the screen changed since last time. Just regenerate the backstack from scratch.
                if (fragmentQueue.isEmpty()) {
                    hideDetailView()
                } else {
                    //if the first item in the queue is the autoLoaded one, there is no reason to add all fragments. just bounce them and be done
                    if (autoLoadedTag != null && fragmentQueue[0] == autoLoadedTag) {
                        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                        fragmentQueue.clear()
                    } else {
                        //Look up all frags and save them somewhere
                        val fragments = arrayListOf<Fragment?>()
                        val containerId = getCurrentContainerId()
                        // Fragments are fetched before popping, because they can no longer be
                        // found by tag afterwards.
                        for (tag in fragmentQueue) {
                            fragments.add(fm.findFragmentByTag(tag))
                        }
                        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                        // Each fragment is removed and committed synchronously before being
                        // re-added, since a fragment cannot be added to a new container while
                        // still attached.
                        for (i in fragments.indices) {
                            val fragment = fragments[i]
                            if (fragment != null) {
                                var ft = fm.beginTransaction()
                                ft.remove(fragment)
                                ft.commit()
                                fm.executePendingTransactions()
                                // start a new FragmentTransaction
                                ft = fm.beginTransaction()
                                //in dual pane mode the first item is not animated
                                if (!dualPane || i != 0)
                                    ft.setCustomAnimations(
                                        R.anim.nothing,
                                        R.anim.nothing,
                                        R.anim.slide_enter_right,
                                        R.anim.slide_leave_right
                                    )
                                ft.add(
                                    containerId,
                                    fragment,
                                    fragmentQueue[i]
                                )
                                ft.addToBackStack(null)
                                ft.commit()
                                fm.executePendingTransactions()
                            }

                        }
                    }

                }
            }
        }

        // Restored back stacks need the master dimmed or enabled right away, as no back stack
        // change fires on create.
        if (dualPane) updateMasterState()

        fm.addOnBackStackChangedListener(this)

        val onBackPressed: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBack()
            }
        }

        onBackPressedDispatcher.addCallback(onBackPressed)

    }

    open fun onBack() {
        // In dual pane a back press with one or no entries exits the activity instead of
        // leaving an empty detail; with no detail open the activity is left too. Otherwise the
        // top fragment goes with its queue entry.
        if (isDualPane() && fragmentQueue.size <= 1 || isQueueEmpty()) {
            onRootExit()
            finish()
        } else {
            popTopFragment()
        }
    }

    open fun setDetailsVisible(visible: Boolean) {
        detailView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @CallSuper
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val result = super.onCreateOptionsMenu(menu)
        if (toolbarMenuRes > 0)
            menuInflater.inflate(toolbarMenuRes, menu)
        return result
    }

    @CallSuper
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            //gets triggered when you press the home button.
            // When in the first fragment, home button may or may not close app depending on mode
            if (dualPane && fragmentQueue.size == 1) {
                onRootExit()
                finish()
            } else if (fragmentQueue.isEmpty()) {
                onRootExit()
                finish()
            } else {
                popTopFragment()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @CallSuper
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArrayList(
            FRAGMENT_QUEUE_KEY,
            ArrayList<String>(fragmentQueue)
        )
        outState.putBoolean(WAS_DUAL_PANE_KEY, dualPane)
        outState.putString(AUTO_LOADED_FRAGMENT_TAG, autoLoadedTag)
    }

    //endregion

    companion object {
        //region Fields
        private const val FRAGMENT_QUEUE_KEY =
            "FragmentQueueKey"
        private const val WAS_DUAL_PANE_KEY =
            "WasDualPaneKey"
        private const val AUTO_LOADED_FRAGMENT_TAG =
            "AutoLoadedFragmentTagName"
        //endregion
    }
}
