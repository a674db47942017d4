/*
 * Parcelable creator that rebuilds GoogleMapOptions from a safe-parcel. createFromParcel loops
 * while the parcel position is below the end value from SafeParcelReader.M, switches on
 * SafeParcelReader.u of each header, and stores the case's result in the matching local. After the
 * loop it calls SafeParcelReader.t with the same end and passes all twenty locals to the
 * GoogleMapOptions constructor in a fixed order.
 */
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class zzac implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.M(parcel);
        CameraPosition cameraPosition = null;
        LatLngBounds latLngBounds = null;
        String str = null;
        Integer num = null;
        // A byte field whose id never appears reaches the constructor as -1, while absent ints
        // stay 0 and absent object or boxed fields stay null.
        byte b = -1;
        byte b2 = -1;
        byte b3 = -1;
        byte b4 = -1;
        byte b5 = -1;
        byte b6 = -1;
        byte b7 = -1;
        byte b8 = -1;
        byte b9 = -1;
        byte b10 = -1;
        byte b11 = -1;
        byte b12 = -1;
        Float f = null;
        Float f2 = null;
        int i = 0;
        int i2 = 0;
        // Field ids may arrive in any order; if an id repeats, the later value overwrites the
        // earlier one.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.C(parcel);
            // Ids 1, 13 and 22 have no case, so like any other unlisted id they go to the default
            // branch.
            switch (SafeParcelReader.u(header)) {
                case 2:
                    b = SafeParcelReader.x(parcel, header);
                    break;
                case 3:
                    b2 = SafeParcelReader.x(parcel, header);
                    break;
                case 4:
                    i = SafeParcelReader.E(parcel, header);
                    break;
                case 5:
                    cameraPosition = (CameraPosition) SafeParcelReader.n(parcel, header, CameraPosition.CREATOR);
                    break;
                case 6:
                    b3 = SafeParcelReader.x(parcel, header);
                    break;
                case 7:
                    b4 = SafeParcelReader.x(parcel, header);
                    break;
                case 8:
                    b5 = SafeParcelReader.x(parcel, header);
                    break;
                case 9:
                    b6 = SafeParcelReader.x(parcel, header);
                    break;
                case 10:
                    b7 = SafeParcelReader.x(parcel, header);
                    break;
                case 11:
                    b8 = SafeParcelReader.x(parcel, header);
                    break;
                case 12:
                    b9 = SafeParcelReader.x(parcel, header);
                    break;
                case 14:
                    b10 = SafeParcelReader.x(parcel, header);
                    break;
                case 15:
                    b11 = SafeParcelReader.x(parcel, header);
                    break;
                case 16:
                    f = SafeParcelReader.B(parcel, header);
                    break;
                case 17:
                    f2 = SafeParcelReader.B(parcel, header);
                    break;
                case 18:
                    latLngBounds = (LatLngBounds) SafeParcelReader.n(parcel, header, LatLngBounds.CREATOR);
                    break;
                case 19:
                    b12 = SafeParcelReader.x(parcel, header);
                    break;
                case 20:
                    num = SafeParcelReader.F(parcel, header);
                    break;
                case 21:
                    str = SafeParcelReader.o(parcel, header);
                    break;
                case 23:
                    i2 = SafeParcelReader.E(parcel, header);
                    break;
                default:
                    SafeParcelReader.L(parcel, header);
                    break;
            }
        }
        // Runs only after the loop ends, with the same end value that bounded it.
        SafeParcelReader.t(parcel, end);
        // Argument order must match the GoogleMapOptions constructor: for example id 4 fills the
        // third argument and id 23 the last, so reordering the cases changes nothing but
        // reordering these arguments would.
        return new GoogleMapOptions(b, b2, i, cameraPosition, b3, b4, b5, b6, b7, b8, b9, b10, b11, f, f2, latLngBounds, b12, num, str, i2);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns a GoogleMapOptions array of length i with every slot null.
        return new GoogleMapOptions[i];
    }
}
