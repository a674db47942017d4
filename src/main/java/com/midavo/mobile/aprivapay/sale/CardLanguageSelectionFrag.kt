/*
 * Lets the user pick the card reader language: each of the two buttons passes a fixed language
 * code, "en" or "fr", to the shared card reader flow controller. When the view is created, the
 * fragment wires both buttons, sets the action bar title and asks for an options menu, which it
 * then uses only to hide the sale activity's trash can item.
 */
package com.midavo.mobile.aprivapay.sale

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapayplus.R

/**
 * User interface to provide the user the ability to select a language to use for the card reader.
 */
class CardLanguageSelectionFrag : Fragment(R.layout.card_language_selection_frag) {

    private fun setEnglishLanguage(@Suppress("UNUSED_PARAMETER") view: View) {
        CardReaderFlowController.instance.setCardLanguage("en")
    }

    private fun setFrenchLanguage(@Suppress("UNUSED_PARAMETER") view: View) {
        CardReaderFlowController.instance.setCardLanguage("fr")
    }

    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The host must be a SaleActivity: a null activity fails at the non-null assertion, and
        // any other activity type fails at the cast.
        super.onCreateOptionsMenu(menu, inflater)
        (activity as SaleActivity?)!!.hideTrashcanItem(menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity()
        // The safe cast means the title is set only when the host is an AppCompatActivity with a
        // support action bar.
        val appCompatActivity = activity as? AppCompatActivity
        view.findViewById<View>(R.id.btn_english).setOnClickListener { view -> setEnglishLanguage(view) }
        view.findViewById<View>(R.id.btn_french).setOnClickListener { view -> setFrenchLanguage(view) }
        appCompatActivity?.supportActionBar?.setTitle(R.string.Dialog_Language_Selection)
        // Without this call, onCreateOptionsMenu would not run, and the trash can item would stay
        // visible.
        setHasOptionsMenu(true)
    }
}
