/*
 * Checks the binder glue of the advertising-id interface. zze.zza wraps a remote
 * AdvertisingIdService as zzf and answers through it, returns a local implementation attached
 * under the descriptor as the same object, and gives null for null.
 */
package com.renrevio.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;

import com.google.android.gms.internal.ads_identifier.zze;
import com.google.android.gms.internal.ads_identifier.zzf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import playservices.AdvertisingIdService;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdTest {

    @Test
    public void remoteServiceAnswersThroughTheProxy() throws Exception {
        // An AdvertisingIdService has no local interface attached in this test, so the calls below
        // go through the proxy path.
        zzf service = zze.zza(new AdvertisingIdService("38400000-8cf0-11bd-b23e-10b96e40000d", true));
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", service.zzc());
        assertTrue(service.zzd());
        assertFalse(zze.zza(new AdvertisingIdService("id", false)).zzd());
    }

    @Test
    public void localServiceComesBackAsItselfAndNullAsNull() {
        Binder binder = new Binder();
        zzf local = new zze() {
            public String zzc() {
                return "local";
            }

            public boolean zzd() {
                return false;
            }

            public boolean zze(boolean enabled) {
                return enabled;
            }
        };
        // Attaching under this descriptor is what lets zze.zza return the very same object, as
        // assertSame checks.
        binder.attachInterface(local, "identifier.internal.IAdvertisingIdService");
        assertSame(local, zze.zza(binder));
        assertNull(zze.zza(null));
    }
}
