/*
 * Shows the cart screen on the secondary display it is given. When a customer welcome message is
 * set, it replaces the layout's empty-cart placeholder text; otherwise the layout's own text
 * stays.
 */
package com.midavo.mobile.aprivapay.cardreader.pax.external

import android.app.Presentation
import android.content.Context
import android.os.Bundle
import android.view.Display
import android.widget.TextView
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapayplus.R

internal class CartScreenPresentation(mContext: Context, display: Display) : Presentation(mContext, display) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.presentation_cart_screen)

        val emptyCartInfoText = findViewById<TextView>(R.id.empty_cart_placeholder)

        if (!User.customerWelcomeMessage.isNullOrEmpty()){
            emptyCartInfoText.text = User.customerWelcomeMessage
        }
    }


}
