/*
 * Declares no fields of its own; holds only what it inherits.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

public class SendFeedbackResponse extends GsonObjectInterface {

    public SendFeedbackResponse() {
    }

}
