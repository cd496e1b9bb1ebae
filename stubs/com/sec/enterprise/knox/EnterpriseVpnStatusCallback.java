// Stand-in for the Samsung Knox SDK class com.sec.enterprise.knox.EnterpriseVpnStatusCallback (vendor SDK,
// served by no registry): told the outcome of an asynchronous VPN request.
package com.sec.enterprise.knox;

public abstract class EnterpriseVpnStatusCallback {

    public abstract void updateStatus(String profileName, int statusCode, String statusMessage);
}
