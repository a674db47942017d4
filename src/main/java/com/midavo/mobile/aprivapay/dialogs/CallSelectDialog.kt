/*
 * Bottom sheet that shows a home number and a mobile number, hands the one the user taps to a
 * NumberSelectedListener and then closes. Callers go through show, which writes the numbers and
 * the listener into companion fields. onCreateView and onClick read those fields later, so they
 * must be set before the sheet is created. A second show call while a sheet with the same tag
 * exists only updates the fields and adds no new sheet.
 */
package com.midavo.mobile.aprivapay.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.widgets.RoundedBottomSheetDialogFragment
import com.midavo.mobile.aprivapayplus.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

class CallSelectDialog : RoundedBottomSheetDialogFragment(), View.OnClickListener {

    private var homePhoneView: AppCompatTextView? = null
    private var mobilePhoneView: AppCompatTextView? = null

    interface NumberSelectedListener {
        fun onNumberSelected(phoneNumber: String)
    }

    override fun onClick(view: View?) {
        // Any click other than on the home view, which in practice means the mobile view, reports
        // the mobile number.
        if (view == homePhoneView) {
            selectedListener?.onNumberSelected(homePhoneNumber)
        } else {
            selectedListener?.onNumberSelected(mobilePhoneNumber)
        }
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBehaviorState(BottomSheetBehavior.STATE_EXPANDED)
        setSkipCollapsed(true)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.dialog_choose_phone, container, false)
        homePhoneView = rootView.findViewById(R.id.home_phone)
        mobilePhoneView = rootView.findViewById(R.id.mobile_phone)

        // Each label is formatted from a string resource, with the stored number as its argument.
        homePhoneView?.text = resources.getString(R.string.Home_Display_Two_Lines,
                                                  homePhoneNumber)
        mobilePhoneView?.text = resources.getString(R.string.Mobile_Display_Two_Lines,
                                                    mobilePhoneNumber)

        homePhoneView?.setOnClickListener(this)
        mobilePhoneView?.setOnClickListener(this)

        return rootView
    }

    companion object {
        private var mobilePhoneNumber: String = ""
        private var homePhoneNumber: String = ""
        private var selectedListener: NumberSelectedListener? = null

        fun show(fm: FragmentManager, mobilePhoneString: String,
                 homePhoneString: String, listener: NumberSelectedListener) {
            // The fields are updated even when a sheet already exists, so an open sheet's clicks
            // use the newest listener and numbers. Its labels keep the text set when its view was
            // built.
            val fragment = fm.findFragmentByTag("CallSelectDialog") as CallSelectDialog?
            mobilePhoneNumber = mobilePhoneString
            homePhoneNumber = homePhoneString
            selectedListener = listener
            if (fragment != null) {
                return
            }
            CallSelectDialog().show(fm, "CallSelectDialog")
        }
    }
}
