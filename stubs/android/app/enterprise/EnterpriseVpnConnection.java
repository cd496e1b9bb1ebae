// Stand-in for the Samsung SAFE SDK class android.app.enterprise.EnterpriseVpnConnection (vendor SDK, served
// by no registry): an enterprise (AnyConnect) VPN connection as the admin writes it.
package android.app.enterprise;

public class EnterpriseVpnConnection {

    public String name;
    public String host;
    public String type;
    public String certCommonName;
    public byte[] certHash;

    private String certAuthMode;

    public String getCertAuthMode() {
        return certAuthMode;
    }

    public void setCertAuthMode(String certAuthMode) {
        this.certAuthMode = certAuthMode;
    }
}
