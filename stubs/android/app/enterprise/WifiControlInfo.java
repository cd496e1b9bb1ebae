// Stand-in for the Samsung SAFE SDK class android.app.enterprise.WifiControlInfo (vendor SDK, served by no
// registry): one admin's entries of a Wi-Fi SSID control list.
package android.app.enterprise;

import java.util.ArrayList;
import java.util.List;

public class WifiControlInfo {

    public String adminPackageName;

    public List<String> entries = new ArrayList<String>();
}
