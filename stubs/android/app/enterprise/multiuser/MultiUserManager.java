// Stand-in for the Samsung SAFE SDK class android.app.enterprise.multiuser.MultiUserManager (vendor SDK,
// served by no registry). Multiple users are supported from Android 5 on (UserManager); whether they are
// allowed is kept in memory for the process.
package android.app.enterprise.multiuser;

import android.content.Context;
import android.os.UserManager;

public class MultiUserManager {

    private static boolean multipleUsersAllowed = true;

    private MultiUserManager() {
    }

    public static MultiUserManager getInstance(Context context) {
        return new MultiUserManager();
    }

    public boolean multipleUsersSupported() {
        android.app.enterprise.license.EnterpriseLicenseManager.enforceActiveLicense("multipleUsersSupported");
        return UserManager.supportsMultipleUsers();
    }

    public boolean allowMultipleUsers(boolean allow) {
        android.app.enterprise.license.EnterpriseLicenseManager.enforceActiveLicense("allowMultipleUsers");
        synchronized (MultiUserManager.class) {
            multipleUsersAllowed = allow;
        }
        return true;
    }
}
