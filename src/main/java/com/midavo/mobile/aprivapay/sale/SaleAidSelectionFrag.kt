/*
 * Builds a list of tappable buttons, one per AID string returned by
 * CardReaderFlowController.instance.getReaderDetails(), so the user can pick which one the reader
 * should use. onCreateView copies that list into aids and sets the toolbar title. onViewCreated
 * then registers a one-shot pre-draw listener that rebuilds buttonContainer from aids, with
 * spacers between the buttons. A tap sends the button's index to retryAidSelection with this
 * fragment as the callback and hides the progress veil. retry() later reloads aids and dismisses
 * the veil.
 */
package com.midavo.mobile.aprivapay.sale

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.components.ProgressVeilComponent
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.dismissProgressVeil
import com.midavo.mobile.aprivapay.base.containers.hideProgressVeil
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapayplus.R

class SaleAidSelectionFrag : Fragment(), ProgressVeilContainer, View.OnClickListener, CardReaderFlowController.OnAidSelectionRetry {
    /**
     * Supplies the progressVeilComponent that the hide and dismiss helpers act on.
     */
    private val progressVeil = createDefaultProgressVeilContainer()
    private var buttonContainer: LinearLayout? = null
    /**
     * Null when getReaderDetails() returns null, and then no buttons are built; otherwise it holds
     * its own mutable copy of the reader's list.
     */
    private var aids: List<String>? = null

    /**
     * Defers building the buttons to the first pre-draw pass, which comes after onCreateView has
     * filled aids and the view is attached.
     */
    private fun addLayoutListener(view: View) {
        view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself first, so the rebuild runs once per registration and
                // not on every frame.
                view.viewTreeObserver.removeOnPreDrawListener(this)
                // Clears any earlier children so a rebuild never duplicates buttons or spacers.
                buttonContainer?.removeAllViews()
                // let the root linear layout match the parent's width and wrap its content height
                buttonContainer?.layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Nothing is added when the fragment is detached, but true is still returned so
                // the draw goes ahead.
                val activity = activity
                if (activity != null) {
                    // Add a space above the first button
                    val space = Space(activity)
                    // Spacer heights are raw pixels: 90 on top, 30 after each button and 60 at the
                    // bottom; with two AIDs the container holds six children (90, button, 30,
                    // button, 30, 60).
                    space.layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            90
                    )
                    buttonContainer?.addView(space)
                    if (aids != null) {
                        for (i in aids!!.indices) {
                            // Inflated with attachToRoot false so it gets the container's layout
                            // params and is added once, on the next line; the template's root must
                            // be a TextView or the cast throws.
                            val button = layoutInflater.inflate(R.layout.sale_select_aid_button_template, buttonContainer, false) as TextView
                            // Here i is always inside aids, so the button is bound as visible.
                            bindAidButton(button, i)
                            buttonContainer?.addView(button)

                            // Define intermediate space between each button
                            val space1 = Space(activity)
                            space1.layoutParams = LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    30
                            )
                            buttonContainer?.addView(space1)
                        }
                    }
                    // Add a space below the last button
                    val space2 = Space(activity)
                    space2.layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            60
                    )
                    buttonContainer?.addView(space2)
                    buttonContainer?.requestLayout()
                }
                // Returning true lets the current draw proceed with the new children.
                return true
            }
        })
    }

    /**
     * The index written into the tag is what onClick reads back to pick the AID.
     */
    private fun bindAidButton(button: TextView, i: Int) {

        // show buttons that have an associated AID, hide the rest
        if (aids != null) {
            if (i < aids!!.size) {
                val aid = aids!![i]
                button.visibility = View.VISIBLE
                button.text = aid
                button.tag = i
                button.setOnClickListener(this)
            } else {
                // INVISIBLE keeps the button's space in the layout, unlike GONE.
                button.visibility = View.INVISIBLE
            }
        }
    }

    /* Implement ProgressVeilContainer Methods
	******************************************************************************/
    override val progressVeilComponent: ProgressVeilComponent
        get() = progressVeil.progressVeilComponent

    /* Implement View.OnClickListener Methods
	******************************************************************************/
    override fun onClick(view: View) {
        // Only buttons bound in bindAidButton have this listener, so their tag holds the Int
        // index.
        val index = view.tag as Int
        // Passing this lets the controller call retry() on this fragment.
        CardReaderFlowController.instance.retryAidSelection(index, this)
        hideProgressVeil()
    }

    /* Implement Fragment Lifecycle Methods
	******************************************************************************/
    // hide trashcan menu item while this fragment is displayed
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Only SaleActivity offers hideTrashcanItem; under any other host the menu is left
        // unchanged.
        if (activity is SaleActivity) {
            val activity = activity as SaleActivity?
            if (activity != null) {
                activity.hideTrashcanItem(menu)
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // inflate layout and configure toolbar
        val view = inflater.inflate(R.layout.sale_select_aid_frag, container, false)
        // Buttons and spacers are built into this view by the pre-draw listener.
        buttonContainer = view.findViewById(R.id.root)
        val aidList: List<String>? = CardReaderFlowController.instance.getReaderDetails()
        // Loaded here, before the pre-draw listener from onViewCreated reads it.
        aids = aidList?.toMutableList()
        if (activity != null) {
            val activity = activity as BaseActivity
            val actionBar = activity.supportActionBar
            actionBar?.setTitle(R.string.Select_AID)
        }
        setHasOptionsMenu(true) // receive onCreateOptionsMenu to hide the trashcan item
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addLayoutListener(view)
    }

    // Implement the AID Selection Retry Listener Method
    // *****************************************************************************
    override fun retry() {
        // Only aids is refreshed here; the buttons already on screen are not rebuilt.
        val aidList: List<String>? = CardReaderFlowController.instance.getReaderDetails()
        aids = aidList?.toMutableList()
        dismissProgressVeil()
    }
}
