/*
 * Sends one message to another application's service through GDServiceClient. Subclasses supply
 * the service id, version and method in createServiceInfo, which is called lazily on the first
 * send. The provider found for the application is kept in a field and reused by later sends.
 * sendMessage returns true only when sendTo completes without a GDServiceException; a failed
 * lookup or a failed send is logged and returns false.
 */
package com.solmetro.mam.gd;

import com.solmetro.gd.GDServiceProvider;
import com.solmetro.gd.icc.GDICCForegroundOptions;
import com.solmetro.gd.icc.GDServiceClient;
import com.solmetro.gd.icc.GDServiceException;
import com.solmetro.mam.util.Logger;
import com.solmetro.mam.util.ServiceProviderUtils;

public abstract class ServiceMessenger {

    private ServiceInfo serviceInfo;
    private GDServiceProvider provider;

    public boolean send(String string, Object object) {
        return sendMessage(string, object, null);
    }

    public boolean sendMessage(String application, Object message, String[] assets) {
        boolean result = false;
        if (serviceInfo == null) serviceInfo = createServiceInfo();
        // Once a provider has been found it is reused for every later call, whatever application
        // name is passed.
        if (provider == null) {
            provider = ServiceProviderUtils.findServiceProvider(
                    application, serviceInfo.getServiceId(), serviceInfo.getVersion());
        }

        // A failed lookup leaves provider null, so the next call tries the lookup again.
        if (provider == null) {
            Logger.warn(ServiceMessenger.class,
                    "Retrieving service provider for " + application + " failed");
        }
        else {
            String gdService = provider.getAddress();
            try {
                GDServiceClient.sendTo(
                        gdService,
                        serviceInfo.getServiceId(),
                        serviceInfo.getVersion(),
                        serviceInfo.getMethod(),
                        message,
                        assets,
                        GDICCForegroundOptions.PreferMeInForeground
                );
                // Reached only when sendTo returned without throwing.
                result = true;
            } catch (GDServiceException e) {
                Logger.error(ServiceMessenger.class, "GDServiceClient sendTo failed with  " + e);
            }
        }

        return result;
    }

    protected abstract ServiceInfo createServiceInfo();
}
