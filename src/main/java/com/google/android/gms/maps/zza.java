/*
 * Adapts a marker-click listener to the internal callback: l wraps each incoming delegate in a new
 * Marker and returns whatever the listener's a method returns for it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

final class zza extends com.google.android.gms.maps.internal.zzau {
    final GoogleMap.OnMarkerClickListener a;

    zza(GoogleMap googleMap, GoogleMap.OnMarkerClickListener onMarkerClickListener) {
        this.a = onMarkerClickListener;
    }

    @Override
    public final boolean l(com.google.android.gms.internal.maps.zzah markerDelegate) {
        Marker marker = new Marker(markerDelegate);
        return this.a.a(marker);
    }
}
