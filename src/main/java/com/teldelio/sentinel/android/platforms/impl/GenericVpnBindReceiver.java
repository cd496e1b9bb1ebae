/*
 * bindGenericVpn registers a temporary receiver for the VPN bind result and requests the vendor's
 * GenericVpnPolicy. It then blocks up to five seconds for onReceive to release the latch on a
 * matching successful bind. The static cache is shared by all callers and the method is
 * synchronized on the class, so concurrent binds run one at a time and reuse the first success.
 */
package com.teldelio.sentinel.android.platforms.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.solmetro.android.goodagent.core.log.Log;
import com.sec.enterprise.knox.EnterpriseKnoxManager;
import com.sec.enterprise.knox.GenericVpnPolicy;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// waits for the bind result broadcast before handing out a GenericVpnPolicy
public final class GenericVpnBindReceiver extends BroadcastReceiver
{
    // policy from the last successful bind, returned by later calls
    private static GenericVpnPolicy cachedPolicy = null;

    private final CountDownLatch bindLatch;
    private final String vendorPackage;

    public GenericVpnBindReceiver(final CountDownLatch bindLatch, String vendorPackage)
    {
        this.bindLatch = bindLatch;
        this.vendorPackage = vendorPackage;
    }


    /**
     * The receiver is registered before getGenericVpnPolicy so a result broadcast sent during that
     * call is not missed.
     */
    public synchronized static GenericVpnPolicy bindGenericVpn
            (Context ctx, EnterpriseKnoxManager manager, String vendorPackage)
    {
        if (cachedPolicy != null)
            return cachedPolicy;

        CountDownLatch latch = new CountDownLatch(1);
        GenericVpnBindReceiver receiver = new GenericVpnBindReceiver(latch, vendorPackage);
        ctx.registerReceiver
            (
                receiver,
                new IntentFilter("com.samsung.android.mdm.VPN_BIND_RESULT"));

        try
        {
            Log.debug("Binding to generic vpn package " + vendorPackage);
            GenericVpnPolicy vpnManager = manager.getGenericVpnPolicy(vendorPackage);
            // On timeout the obtained policy is discarded and null is returned, so a later call
            // tries the bind again.
            if (latch.await(5L, TimeUnit.SECONDS))
            {
                cachedPolicy = vpnManager;
            }
            else
            {
                cachedPolicy = null;
            }

            return cachedPolicy;
        }
        catch (Exception e)
        {
            Log.warning("Generic vpn Binding error", e);
            cachedPolicy = null;
            return null;
        }
        finally
        {
            // Unregistering in finally covers success, timeout and exceptions alike.
            ctx.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if
                (
                "com.samsung.android.mdm.VPN_BIND_RESULT".equalsIgnoreCase(intent.getAction()))
        {
            String vendor = intent.getStringExtra("vpn_bind_vendor");
            boolean bindStatus = intent.getBooleanExtra("vpn_bind_status", false);

            // if this is for our vendor and was a successful bind,
            // we're done
            if (vendor != null && vendor.equalsIgnoreCase(this.vendorPackage) && bindStatus)
                this.bindLatch.countDown();
        }
    }
}
