/*
 * Proxy for the advertising-id service built on the binder base class. d sends transaction 1 with
 * an empty request and reads a string from the reply. Z fills its request through zzc.a, sends
 * transaction 2 and returns what zzc.b gives for the reply. Both methods recycle the reply after
 * reading it.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class zzd extends zza implements zzf {

    zzd(IBinder iBinder) {

        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String d() throws RemoteException {
        Parcel reply = J(1, C());
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final boolean Z(boolean z) throws RemoteException {
        Parcel newParcel = C();
        zzc.a(newParcel, true);
        Parcel transactAndRead = J(2, newParcel);
        boolean b = zzc.b(transactAndRead);
        transactAndRead.recycle();
        return b;
    }
}
