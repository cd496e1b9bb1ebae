// Stand-in for the GD secure-container SDK's com.solmetro.gd.GDServiceProviderType (SDK not served by any registry).
package com.solmetro.gd;

/**
 * Kind of service provider looked up with GDAndroid.getServiceProvidersFor.
 */
public enum GDServiceProviderType {
    GDSERVICEPROVIDERAPPLICATION,
    GDSERVICEPROVIDERSERVER
}
