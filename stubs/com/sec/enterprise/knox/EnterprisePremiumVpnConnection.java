// Stand-in for the Samsung Knox SDK class com.sec.enterprise.knox.EnterprisePremiumVpnConnection (vendor
// SDK, served by no registry): a Knox (premium) IPsec VPN connection as the admin writes it.
package com.sec.enterprise.knox;

import java.util.List;

public class EnterprisePremiumVpnConnection {

    public String type;
    public String name;
    public String host;
    public int authMethod;
    public String psk;
    public String groupname;
    public int iPSecIDType;
    public int ikeVersion;
    public int p1DHGroup;
    public int p1Mode;
    public String username;
    public String password;
    public boolean pfs;
    public boolean isUserAuthEnabled;
    public boolean isDefaultrouteEnabled;
    public int splitTunnelType;
    public List<String> forwardRoutes;
    public String backupVPNServer;
    public boolean backupServerEnabled;
    public boolean deadPeerDetect;
    public boolean mobikeEnabled;
    public int suiteBType;
}
