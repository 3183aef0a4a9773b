package com.google.android.gms.internal.ads_identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The local side of a service: the object is its own binder.
 */
public class zzb extends Binder implements IInterface {

    @Override
    public IBinder asBinder() {
        return this;
    }
}
