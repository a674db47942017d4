/*
 * Binder proxy base with several send paths over one held IBinder. C builds a request parcel
 * headed by the descriptor given to the constructor. J performs a two-way transaction and hands
 * back the reply, M performs a two-way transaction and discards the reply, and g2 sends a one-way
 * transaction with no reply parcel. M and g2 route any Throwable through rethrow, so a
 * RemoteException escapes them without being declared.
 */
package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zaa implements IInterface {
    private final IBinder a;
    private final String  b;

    protected zaa(IBinder binder, String descriptor) {
        this.a = binder;
        this.b = descriptor;
    }

    protected final Parcel C() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.b);
        return parcel;
    }

    // always sends transaction code 2, whatever code is passed in
    protected final Parcel J(int code, Parcel data) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            this.a.transact(2, data, parcel, 0);
            parcel.readException();
        } catch (RuntimeException runtimeException) {
            parcel.recycle();
            throw runtimeException;
        } finally {
            data.recycle();
        }
        return parcel;
    }

    /**
     * Both the request and the reply are recycled in the finally block, so readException is the
     * only use made of the reply, and a remote exception it raises still leaves both parcels
     * recycled.
     */
    protected final void M(int code, Parcel data) {
        try {
            Parcel parcel = Parcel.obtain();
            try {
                this.a.transact(code, data, parcel, 0);
                parcel.readException();
                return;
            } finally {
                data.recycle();
                parcel.recycle();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.a;
    }

    // one-way transaction, always with code 1
    protected final void g2(int code, Parcel data) {
        try {
            try {
                this.a.transact(1, data, null, 1);
                return;
            } finally {
                data.recycle();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
