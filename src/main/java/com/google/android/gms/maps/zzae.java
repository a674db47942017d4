/*
 * Lifecycle adapter between a platform Fragment and a remote IMapFragmentDelegate. Each lifecycle
 * method forwards to the delegate and rethrows RemoteException as the unchecked
 * RuntimeRemoteException. The bundle-taking methods hand the delegate a fresh Bundle rather than
 * the caller's, running zzcb.b before the call and again afterwards with the arguments swapped. m
 * also adds the MapOptions parcelable from the fragment's arguments when present, and a registers
 * a map-ready callback by wrapping it in zzad.
 */
package com.google.android.gms.maps;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.MapLifecycleDelegate;
import com.google.android.gms.maps.internal.zzcb;
import com.google.android.gms.maps.model.RuntimeRemoteException;

@VisibleForTesting
final class zzae implements MapLifecycleDelegate {
    private final IMapFragmentDelegate b;
    private final Fragment a;

    /**
     * Both arguments pass through Preconditions.m before being stored, and the casts take its
     * result back to the field types.
     */
    public zzae(Fragment fragment, IMapFragmentDelegate iMapFragmentDelegate) {
        this.b = (IMapFragmentDelegate) Preconditions.m(iMapFragmentDelegate);
        this.a = (Fragment) Preconditions.m(fragment);
    }

    /**
     * Each call wraps the callback in a new zzad and passes it to the delegate's F.
     */
    public final void a(OnMapReadyCallback callback) {
        try {
            this.b.F(new zzad(this, callback));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void b() {
        try {
            this.b.b();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void c() {
        try {
            this.b.c();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void k() {
        try {
            this.b.k();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void m(Bundle bundle) {
        try {
            Bundle bundle2 = new Bundle();
            zzcb.b(bundle, bundle2);
            Bundle arguments = this.a.getArguments();
            // The MapOptions entry comes from the fragment arguments, not from the saved-state
            // bundle, and is added only when the arguments exist and contain that key.
            if (!(arguments == null || !arguments.containsKey("MapOptions") || arguments == null)) {
                zzcb.c(bundle2, "MapOptions", arguments.getParcelable("MapOptions"));
            }
            this.b.m(bundle2);
            // This second zzcb.b call has its arguments swapped and runs only after the delegate
            // has received bundle2.
            zzcb.b(bundle2, bundle);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void n(Bundle bundle) {
        try {
            Bundle bundle2 = new Bundle();
            zzcb.b(bundle, bundle2);
            this.b.n(bundle2);
            zzcb.b(bundle2, bundle);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onLowMemory() {
        try {
            this.b.onLowMemory();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onPause() {
        try {
            this.b.onPause();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onStop() {
        try {
            this.b.onStop();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void t() {
        try {
            this.b.t();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void u(Activity activity, Bundle bundle, Bundle bundle2) {
        // MapOptions is read before the try block, so a null bundle or a wrong type there is not
        // wrapped in RuntimeRemoteException; a missing key passes null options on.
        GoogleMapOptions googleMapOptions = (GoogleMapOptions) bundle.getParcelable("MapOptions");
        try {
            Bundle bundle3 = new Bundle();
            zzcb.b(bundle2, bundle3);
            // The activity goes through ObjectWrapper.g2 before crossing to the delegate, as the
            // inflater and container do in v.
            this.b.S1(ObjectWrapper.g2(activity), googleMapOptions, bundle3);
            zzcb.b(bundle3, bundle2);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final View v(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        try {
            Bundle bundle2 = new Bundle();
            zzcb.b(bundle, bundle2);
            IObjectWrapper wrapper = this.b.H(ObjectWrapper.g2(layoutInflater), ObjectWrapper.g2(viewGroup), bundle2);
            zzcb.b(bundle2, bundle);
            // The delegate's IObjectWrapper goes through ObjectWrapper.M and is cast to View, so a
            // result of any other type throws ClassCastException here.
            return (View) ObjectWrapper.M(wrapper);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
