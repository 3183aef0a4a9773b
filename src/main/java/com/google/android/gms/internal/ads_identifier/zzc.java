package com.google.android.gms.internal.ads_identifier;

import android.os.Parcel;

/**
 * A boolean travels in a parcel as an int, 1 for true.
 */
public class zzc {

    public static void zza(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    public static boolean zzb(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
