// Stand-in for the Samsung SAFE SDK class android.app.enterprise.VpnAdminProfile (vendor SDK, served by no
// registry): a plain VPN profile as the admin writes it.
package android.app.enterprise;

import java.util.List;

public class VpnAdminProfile {

    public String profileName;
    public String vpnType;
    public String serverName;
    public String IPSecCaCertificate;
    public String IPSecPreSharedKey;
    public String IPSecUserCertificate;
    public String ipsecIdentifier;
    public String L2TPSecret;
    public boolean L2TPSecretEnable;
    public List<String> dnsServers;
    public List<String> forwardRoutes;
    public List<String> searchDomains;
}
