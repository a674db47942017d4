/*
 * Forwards each long-click LatLng to the listener in field a, which has no constructor and must be
 * assigned before A runs.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

final class zzaa extends com.google.android.gms.maps.internal.zzaq {
    GoogleMap.OnMapLongClickListener a;

    @Override
    public final void A(LatLng latLng) {
        this.a.a(latLng);
    }
}
