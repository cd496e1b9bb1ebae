/*
 * Receives provisioning results; ProvisioningController calls both methods on the UI thread.
 */
package com.braroria.dm;

import com.braroria.rpc.provision.ProvisionResponse;

public interface ProvisionCallback
{
    public void onFail(ProvisionResponse response, int resultCode);

    public void onSuccess();
}
