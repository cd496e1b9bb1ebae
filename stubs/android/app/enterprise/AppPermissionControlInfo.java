// Stand-in for the Samsung SAFE SDK class android.app.enterprise.AppPermissionControlInfo (vendor SDK,
// served by no registry): one admin's permission control list, permission -> package names.
package android.app.enterprise;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AppPermissionControlInfo {

    public String adminPackageName;

    public Map<String, Set<String>> mapEntries = new HashMap<String, Set<String>>();
}
