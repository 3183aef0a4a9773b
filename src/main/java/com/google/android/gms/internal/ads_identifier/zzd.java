/*
 * Client proxy for the advertising-ID service. Each method builds a request, sends it under a
 * fixed transaction code (1, 6 or 2), reads one value from the reply and then recycles the reply.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class zzd extends zza implements zzf {

    zzd(IBinder binder) {
        super(binder, "identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String zzc() throws RemoteException {
        Parcel data = this.zza();
        Parcel reply = this.zzb(1, data);
        // The value is read before recycle(), because a recycled Parcel must not be read.
        String id = reply.readString();
        reply.recycle();
        return id;
    }

    @Override
    public final boolean zzd() throws RemoteException {
        Parcel data = this.zza();
        Parcel reply = this.zzb(6, data);
        boolean enabled = zzc.zzb(reply);
        reply.recycle();
        return enabled;
    }

    @Override
    public final boolean zze(boolean enabled) throws RemoteException {
        Parcel data = zza();
        zzc.zza(data, true);
        Parcel reply = this.zzb(2, data);
        boolean result = zzc.zzb(reply);
        reply.recycle();
        return result;
    }
}
