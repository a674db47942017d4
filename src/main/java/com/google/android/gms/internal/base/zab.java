/*
 * Service-side binder stub: the constructor attaches this object under the given descriptor, and
 * onTransact checks each incoming call before passing it to Q2, which subclasses override to
 * handle their transaction codes.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zab extends Binder implements IInterface {
    protected zab(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    // subclasses handle the transactions
    protected boolean Q2(int code, Parcel data, Parcel reply, int flags) {
        throw null;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // codes above 0xFFFFFF are system transactions
        if (code > 16777215) {
            // A system code that the base Binder does not handle falls through to Q2 without the
            // interface check.
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Calls in the user range must carry the matching interface token; enforceInterface
            // throws a SecurityException when the token differs.
            data.enforceInterface(this.getInterfaceDescriptor());
        }
        return this.Q2(code, data, reply, flags);
    }
}
