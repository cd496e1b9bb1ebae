// Stand-in for the Samsung SAFE SDK class android.app.enterprise.ApnSettings (vendor SDK, served by no
// registry): one access point name as the device stores it.
package android.app.enterprise;

public class ApnSettings {

    public long id = -1;
    public String name;
    public String apn;
    public String mcc;
    public String mnc;
    public String proxy;
    public int port;
    public String server;
    public String user;
    public String password;
    public String mmsc;
    public String mmsProxy;
    public String mmsPort;
    public int authType;
    public String type;
}
