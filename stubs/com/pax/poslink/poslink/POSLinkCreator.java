package com.pax.poslink.poslink;

import android.content.Context;

import com.pax.poslink.PosLink;

/* Stand-in for the POSLink library's client factory (the library is not served). */
public final class POSLinkCreator {
    private POSLinkCreator() {
    }

    public static PosLink createPoslink(Context context) {
        return new PosLink(context);
    }
}
