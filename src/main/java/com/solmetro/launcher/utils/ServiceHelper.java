package com.solmetro.launcher.utils;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.GDServiceProvider;
import com.solmetro.gd.GDServiceProviderType;
import com.solmetro.gd.icc.GDICCForegroundOptions;
import com.solmetro.gd.icc.GDServiceClient;
import com.solmetro.gd.icc.GDServiceClientListener;
import com.solmetro.gd.icc.GDServiceException;

import java.util.List;
import java.util.Map;

/**
 * Reaches other GD applications through the GD launch service
 * (com.solmetro.gdservice.launch, version 1.0.0.0, method "launch").
 */
public class ServiceHelper {

    public static final String LAUNCH_SERVICE = "com.solmetro.gdservice.launch";
    public static final String LAUNCH_SERVICE_VERSION = "1.0.0.0";
    private static final String LAUNCH_METHOD = "launch";
    private static final String ICC_RECEIVING_SUFFIX = ".IccReceivingActivity";

    private ServiceHelper() {
    }

    /**
     * The providers of the launch service, that is the GD applications the launch pad can open.
     */
    public static List<GDServiceProvider> getProviders() {
        return GDAndroid.getInstance().getServiceProvidersFor(LAUNCH_SERVICE, LAUNCH_SERVICE_VERSION,
                GDServiceProviderType.GDSERVICEPROVIDERAPPLICATION);
    }

    /**
     * Package name of a provider: its ICC address without the receiving activity suffix.
     */
    public static String packageOf(GDServiceProvider provider) {
        String address = provider.getAddress();
        int suffix = address.lastIndexOf(ICC_RECEIVING_SUFFIX);
        return suffix > 0 ? address.substring(0, suffix) : address;
    }

    /**
     * @return the launch service provider of the package, or null when the package provides none.
     */
    public static GDServiceProvider getProvider(String packageName) {
        for (GDServiceProvider provider : getProviders()) {
            if (packageOf(provider).equals(packageName)) {
                return provider;
            }
        }
        return null;
    }

    /**
     * Asks the package to open the section named in data ("location"), bringing it to the front.
     * The listener is the hosting app's ICC client listener; replies reach the client listener
     * registered with GDServiceClient, so it is not registered again here.
     */
    public static void sendLaunch(String packageName, Map data, GDServiceProvider provider,
            GDServiceClientListener listener) throws GDServiceException {
        AppLog.log(ServiceHelper.class, "Send launch to " + packageName + " at " + provider.getAddress());
        GDServiceClient.sendTo(provider.getAddress(), LAUNCH_SERVICE, LAUNCH_SERVICE_VERSION, LAUNCH_METHOD,
                data, null, GDICCForegroundOptions.PreferPeerInForeground);
    }
}
