/*
 * Converts an IBinder into the zzf interface, using an in-process object when one exists.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.IInterface;

public abstract class zze extends zzb implements zzf {

    // Returns the local implementation if present, otherwise a remote proxy.
    public static zzf zza(IBinder binder) {
        if (binder == null) {
            return null;
        } else {
            IInterface iinterface = binder.queryLocalInterface("identifier.internal.IAdvertisingIdService");
            // With no local zzf, calls go across Binder through a zzd proxy.
            return iinterface instanceof zzf?(zzf)iinterface:new zzd(binder);
        }
    }
}
