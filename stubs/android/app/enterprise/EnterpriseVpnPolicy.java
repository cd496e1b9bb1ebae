// Stand-in for the Samsung SAFE SDK class android.app.enterprise.EnterpriseVpnPolicy (vendor SDK, served by
// no registry). Keeps the enterprise VPN connections and their client certificates in memory for the
// process.
package android.app.enterprise;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EnterpriseVpnPolicy {

    /** Connections by type, then by name. */
    private final Map<String, Map<String, EnterpriseVpnConnection>> connections =
            new HashMap<String, Map<String, EnterpriseVpnConnection>>();
    private final Map<String, List<CertificateInfo>> clientCertificates = new HashMap<String, List<CertificateInfo>>();

    EnterpriseVpnPolicy() {
    }

    /** Stores the connection; oldName names the connection it replaces, if any. */
    public synchronized boolean setEnterpriseVpnConnection(EnterpriseVpnConnection connection, String oldName) {
        EnterpriseDeviceManager.check("setEnterpriseVpnConnection");
        if (connection == null || connection.type == null || connection.name == null || connection.host == null) {
            return false;
        }
        Map<String, EnterpriseVpnConnection> byName = connections.get(connection.type);
        if (byName == null) {
            byName = new LinkedHashMap<String, EnterpriseVpnConnection>();
            connections.put(connection.type, byName);
        }
        if (oldName != null) {
            byName.remove(oldName);
        }
        byName.put(connection.name, connection);
        return true;
    }

    public synchronized EnterpriseVpnConnection getEnterpriseVpnConnection(String type, String name) {
        EnterpriseDeviceManager.check("getEnterpriseVpnConnection");
        Map<String, EnterpriseVpnConnection> byName = connections.get(type);
        return byName == null ? null : byName.get(name);
    }

    public synchronized List<EnterpriseVpnConnection> getAllEnterpriseVpnConnections() {
        EnterpriseDeviceManager.check("getAllEnterpriseVpnConnections");
        List<EnterpriseVpnConnection> result = new ArrayList<EnterpriseVpnConnection>();
        for (Map<String, EnterpriseVpnConnection> byName : connections.values()) {
            result.addAll(byName.values());
        }
        return result;
    }

    public synchronized boolean removeEnterpriseVpnConnection(String type, String name) {
        EnterpriseDeviceManager.check("removeEnterpriseVpnConnection");
        Map<String, EnterpriseVpnConnection> byName = connections.get(type);
        return byName != null && byName.remove(name) != null;
    }

    /** Installs the client certificates of a PKCS#12 file; false if it can't be read with the password. */
    public synchronized boolean installClientCertificate(String type, byte[] pkcs12, String password) {
        EnterpriseDeviceManager.check("installClientCertificate");
        List<CertificateInfo> installed = new ArrayList<CertificateInfo>();
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(new ByteArrayInputStream(pkcs12), password == null ? new char[0] : password.toCharArray());
            for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements(); ) {
                Certificate certificate = store.getCertificate(aliases.nextElement());
                if (certificate != null) {
                    installed.add(new CertificateInfo(certificate));
                }
            }
        } catch (Exception e) {
            return false;
        }
        clientCertificates.put(type, installed);
        return !installed.isEmpty();
    }

    public synchronized List<CertificateInfo> getClientCertificates(String type) {
        EnterpriseDeviceManager.check("getClientCertificates");
        List<CertificateInfo> installed = clientCertificates.get(type);
        return installed == null ? new ArrayList<CertificateInfo>() : new ArrayList<CertificateInfo>(installed);
    }
}
