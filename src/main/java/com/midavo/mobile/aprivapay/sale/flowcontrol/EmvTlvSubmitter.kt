package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController

/**
 * Forwards EMV TLV data to the card reader flow controller.
 */
internal object EmvTlvSubmitter: (String) -> Unit {
    /**
     * Passes the TLV string through unchanged, so this object can serve as a plain (String) ->
     * Unit callback.
     */
    private fun submitTlv(tlv: String) {
        CardReaderFlowController.instance.postEmvData(tlv)
    }

    override fun invoke(tlv: String) {
        submitTlv(tlv)
    }
}
