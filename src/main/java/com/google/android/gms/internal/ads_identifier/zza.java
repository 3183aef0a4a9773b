/*
 * Base for Binder client proxies. zza() starts a request Parcel stamped with the interface
 * descriptor, and zzb(code, data) sends that request through the held IBinder and returns the
 * reply. Subclasses build each request with zza() before calling zzb().
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zza implements IInterface {

    protected final Parcel zza() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(zzb);
        return parcel;
    }

    protected final Parcel zzb(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            zza.transact(code, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply, before the caller reads
            // any results.
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            // On failure the reply is recycled here; on success the caller owns it and must
            // recycle it.
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    private final IBinder zza;
    private final String zzb;

    protected zza(IBinder binder, String interfaceDescriptor) {
        this.zza = binder;
        this.zzb = interfaceDescriptor;
    }

    @Override
    public final IBinder asBinder() {
        return zza;
    }
}
