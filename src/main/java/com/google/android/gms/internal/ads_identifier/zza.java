/*
 * Client-side binder proxy base: C starts a request parcel headed by the interface token, and J
 * sends that parcel through the held IBinder and returns the reply. J recycles the request in
 * every case but recycles the reply only when the transaction throws a RuntimeException, so a
 * caller owns any reply it gets back and must recycle it after reading.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zza implements IInterface {
    private final IBinder a;

    private final String b;

    // the descriptor is fixed, whatever is passed in
    protected zza(IBinder iBinder, String str) {
         this.a = iBinder;
         this.b = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
     }

     protected final Parcel C() {
         Parcel obtain = Parcel.obtain();
         obtain.writeInterfaceToken(this.b);
         return obtain;
     }

     protected final Parcel J(int code, Parcel parcel) throws RemoteException {
         Parcel obtain = Parcel.obtain();
         try {
             this.a.transact(code, parcel, obtain, 0);
             obtain.readException();
             return obtain;
         } catch (RuntimeException e) {
             obtain.recycle();
             throw e;
         } finally {
             parcel.recycle();
         }
     }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.a;
    }
}
