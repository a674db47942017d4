/*
 * Creates the map fragment delegate lazily: w runs whenever the activity in g or the listener in f
 * is set, and acts only once both are present and b() still returns null. It then calls
 * MapsInitializer.a, obtains an IMapFragmentDelegate through zzcc, wraps it with the fragment in a
 * zzae and hands that to f.a. Finally it replays every OnMapReadyCallback queued in h and clears
 * the list.
 */
package com.google.android.gms.maps;

import android.app.Activity;
import android.app.Fragment;
import android.os.RemoteException;

import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.OnDelegateCreatedListener;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.zzcc;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.ArrayList;
import java.util.List;

@VisibleForTesting
final class zzaf extends DeferredLifecycleHelper {
    // creates the delegate once both the activity and the listener are set
    public final void w() {
        if (this.g != null && this.f != null && b() == null) {
            try {
                MapsInitializer.a(this.g);
                IMapFragmentDelegate m1 = zzcc.a(this.g, null).m1(ObjectWrapper.g2(this.g));
                // When m1 is null, nothing reaches f and the callbacks in h stay queued.
                if (m1 != null) {
                    this.f.a(new zzae(this.e, m1));
                    for (OnMapReadyCallback callback : (List<OnMapReadyCallback>) this.h) {
                        ((zzae) b()).a(callback);
                    }
                    // Clearing after the replay means each queued callback reaches zzae.a once.
                    this.h.clear();
                }
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            } catch (GooglePlayServicesNotAvailableException e) {
            }
        }
    }

    /**
     * The activity must be assigned before w runs, because w checks g before doing anything.
     */
    static void access$2000(zzaf helper, Activity activity) {
        helper.g = activity;
        helper.w();
    }

    @Override
    protected final void a(OnDelegateCreatedListener onDelegateCreatedListener) {
        this.f = onDelegateCreatedListener;
        w();
    }

    private final List h = new ArrayList();
    protected OnDelegateCreatedListener f;

    private final Fragment e;
    Activity g;

    zzaf(Fragment fragment) {
        this.e = fragment;
    }


}
