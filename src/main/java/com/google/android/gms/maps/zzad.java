/*
 * Bridges the map-ready callback: x1 wraps the incoming IGoogleMapDelegate in a new GoogleMap and
 * hands it to the stored callback's E method.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.IGoogleMapDelegate;

final class zzad extends com.google.android.gms.maps.internal.zzas {
    final OnMapReadyCallback a;

    zzad(zzae mapLifecycleImpl, OnMapReadyCallback onMapReadyCallback) {
        this.a = onMapReadyCallback;
    }

    @Override
    public final void x1(IGoogleMapDelegate iGoogleMapDelegate) {
        this.a.E(new GoogleMap(iGoogleMapDelegate));
    }
}
