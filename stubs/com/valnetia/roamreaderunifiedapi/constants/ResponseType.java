package com.valnetia.roamreaderunifiedapi.constants;

/* Stand-in for the reader SDK's ResponseType constants (the SDK is not served): the values its callers name. */
public enum ResponseType {
    LIST_OF_AIDS,
    CONTACT_AMOUNT_DOL,
    CONTACT_ONLINE_DOL,
    CONTACTLESS_ONLINE_DOL,
    MAGNETIC_CARD_DATA
}
