/*
 * Remote interface with one string query and one boolean query, both able to throw
 * RemoteException.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface zzf extends IInterface {

    String d() throws RemoteException;
    boolean Z(boolean z) throws RemoteException;
}
