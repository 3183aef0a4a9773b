/*
 * Stand-in for the Play services advertising-id service (a device service, not had here): a Binder
 * that answers the ads_identifier client's transactions from the id and flag it is given.
 */
package playservices;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads_identifier.zzc;

public class AdvertisingIdService extends Binder {
    private final String id;
    private final boolean limit_ad_tracking;

    public AdvertisingIdService(String id, boolean limit_ad_tracking) {
        this.id = id;
        this.limit_ad_tracking = limit_ad_tracking;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1 && code != 6) return super.onTransact(code, data, reply, flags);
        data.enforceInterface("identifier.internal.IAdvertisingIdService");
        reply.writeNoException();
        if (code == 1) reply.writeString(id);
        else zzc.zza(reply, limit_ad_tracking);
        return true;
    }
}
