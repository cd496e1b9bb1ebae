// Stand-in for the Samsung SAFE SDK class android.app.enterprise.AppControlInfo (vendor SDK, served by no
// registry): one admin's entries of an application control list.
package android.app.enterprise;

import java.util.ArrayList;
import java.util.List;

public class AppControlInfo {

    public String adminPackageName;

    public List<String> entries = new ArrayList<String>();
}
