package com.google.android.gms.maps;

/**
 * Forwards finish and cancel to the camera callback it is given.
 */
final class zzab extends com.google.android.gms.maps.internal.zzc {
    private GoogleMap.CancelableCallback a;

    zzab(GoogleMap.CancelableCallback cancelableCallback) {
        this.a = cancelableCallback;
    }

    @Override
    public final void d() {
        a.onFinish();
    }

    @Override
    public final void zzb() {
        a.onCancel();
    }

}
