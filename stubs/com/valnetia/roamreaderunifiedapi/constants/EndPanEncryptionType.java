package com.valnetia.roamreaderunifiedapi.constants;

/* Stand-in for the reader SDK's EndPanEncryptionType (the SDK is not served). value is the code sent. */
public enum EndPanEncryptionType {
    None(0),
    Tdes(1),
    Aes(2);

    public final int value;

    EndPanEncryptionType(int value) {
        this.value = value;
    }
}
