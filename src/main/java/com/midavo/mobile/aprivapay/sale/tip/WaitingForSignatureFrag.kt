/*
 * Shows a waiting-for-signature screen inflated through view binding, and calls
 * CardReaderFlowController.instance.cancelPax() when the fragment is created.
 */
package com.midavo.mobile.aprivapay.sale.tip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.databinding.WaitingForSignatureFragBinding

class WaitingForSignatureFrag : Fragment() {
    private lateinit var binding: WaitingForSignatureFragBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate rather than onCreateView, so it runs once per fragment instance and
        // not again when only the view is rebuilt.
        CardReaderFlowController.instance.cancelPax()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = WaitingForSignatureFragBinding.inflate(inflater, container, false)

        return binding.root
    }
}
