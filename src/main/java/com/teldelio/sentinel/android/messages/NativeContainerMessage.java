/*
 * Data holder for a container command, carried in ResponseMessage's containerMessage field;
 * commandType names the action, and the other public fields carry its arguments.
 */
package com.teldelio.sentinel.android.messages;

public class NativeContainerMessage {

    public static enum ContainerCommandType {
        CreateContainer,
        LockContainer,
        UnlockContainer,
        RemoveContainer,
        InstallApplication,
        UninstallApplication,
        ApplyContainerProfile,
        SetEmailProfile,
        SetPassword
    }

    public String containerId;
    public String password;
    public ContainerCommandType commandType;
    public ContainerProfile containerProfile;
    public EmailProfile emailProfile;
    public boolean isPackageSso;
    public String licenseKey;
    public String ssoCustomerId;
    public String packageName;
    public String packageUrl;

    /**
     * Reuses the PasswordPolicy and VpnProfile types that the device-wide PolicyMessage also uses.
     */
    public static class ContainerProfile {
        public PasswordPolicy passwordPolicy;
        public ContainerRestrictions restrictions;
        public VpnProfile vpnProfile;
    }

    /**
     * Container-level counterpart of PolicyMessage.Restrictions, with browser and sharing flags
     * plus a web proxy string.
     */
    public static class ContainerRestrictions {
        public boolean disableBrowserCookies;
        public boolean disableBrowserJavaScript;
        public boolean disableBrowserPopups;
        public boolean disableBrowserAutofill;
        public boolean disableShareList;
        public boolean enableContactSharing;
        public boolean disableNonSecureKeyboards;
        public boolean forceBrowserFraudWarning; 

        public String webProxy;
    }

}
