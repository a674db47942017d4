/*
 * Holds the contact returned by a create-contact reply and turns it into a Contact.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateContactResponse {
    @Expose
    @SerializedName("Contact")
    private String mContact;

    @SerializedName("ContactId")
    private Integer mContactId;

    @Expose
    @SerializedName("Type")
    private String mType;

    public CreateContactResponse(String type, String contact, Integer contactId) {
        this.mType = type;
        this.mContact = contact;
        this.mContactId = contactId;
    }

    public Contact toContact() {
        // The new Contact gets type, value and id but a null verified flag, so isVerified on it
        // returns false.
        return new Contact(mType, mContact, mContactId);
    }
}
