/*
 * Wraps a single email address for JSON under the key Email. It is set once by the constructor and
 * read by getEmail.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmailInfo extends GsonObjectInterface {
    @Expose
    @SerializedName("Email")
    private String Email;

    public EmailInfo(String email) {
        this.Email = email;
    }

    public String getEmail() {
        return Email;
    }
}
