package com.google.android.gms.maps;

/**
 * Forwards finish and cancel to the camera callback, which must be set before use.
 */
final class zzab extends com.google.android.gms.maps.internal.zzc {
    private GoogleMap.CancelableCallback a;

    @Override
    public final void d() {
        a.onFinish();
    }

    @Override
    public final void zzb() {
        a.onCancel();
    }

}
