/*
 * Implements ISeams for devices that lack the needed support. Every method except
 * updateDomainAfterPackageChange throws UnsupportedDeviceException, so none of the int, String or
 * array results is ever produced, and callers must treat that exception as the normal outcome of
 * each call. updateDomainAfterPackageChange declares no exception and returns without effect, so
 * code that runs it on each package change keeps working with this implementation.
 */
package com.solmetro.gd.goodknoxcorelib.seams;

import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;

/**
 * Holds no state, so one instance can serve any number of callers and threads, and each call
 * behaves the same whatever the order of calls.
 */
public class StubSeams implements ISeams {

    /**
     * Package-private, so only code in the seams package can create this stub; there is nothing to
     * initialise.
     */
    StubSeams() {
    }

    /**
     * Throws before anything is activated, so callers never see an activation status code from
     * this implementation.
     */
    @Override
    public int activateDomain() throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    /**
     * Arguments are ignored entirely: a null container name, an empty package array, or any flags
     * and userId all lead to the same exception.
     */
    @Override
    public int addAppToContainer(String containerName, String[] packageNames,
            int flags, int userId) throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    @Override
    public int createSEContainer() throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    @Override
    public int deActivateDomain() throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    @Override
    public int getActivationStatus() throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    @Override
    public String getAMSLog() throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    @Override
    public int getAMSLogLevel() throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    @Override
    public int getAMSMode() throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    @Override
    public String getAVCLog() throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    /**
     * No array is returned, not even an empty one, so callers must catch the exception rather than
     * check for zero container IDs.
     */
    @Override
    public int[] getSEContainerIDsFromPackageName(String packageName, int flags)
            throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    @Override
    public int[] getSEContainerIDs() throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    @Override
    public String getDataType(String packageName) throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    /**
     * Both getDataType overloads, and likewise both getDomain overloads, throw the same exception,
     * so passing flags changes nothing here.
     */
    @Override
    public String getDataType(String packageName, int flags) throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    @Override
    public String getDomain(String packageName) throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    @Override
    public String getDomain(String packageName, int flags) throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    @Override
    public String[] getPackageNamesFromSEContainer(int containerId, int flags)
            throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    @Override
    public String getSEAMSLog() throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    @Override
    public int isSEAndroidLogDumpStateInclude() throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    @Override
    public int getSELinuxMode() throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    @Override
    public String getSepolicyVersion() throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    @Override
    public int isSEPolicyAutoUpdateEnabled() throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    /**
     * The certificate bytes are never read, so a null or empty array throws the same exception as
     * valid input.
     */
    @Override
    public String getSignatureFromCertificate(byte[] certificate)
            throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    @Override
    public String getSignatureFromPackage(String packageName)
            throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    @Override
    public int hasKnoxContainers() throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    @Override
    public int hasSEContainers() throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    /**
     * The settings string is not parsed; any value, including null, gets the exception.
     */
    @Override
    public int loadContainerSetting(String containerSettings)
            throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    @Override
    public int relabelAppDir(String packagePath) throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    @Override
    public int relabelData() throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    @Override
    public int removeAppFromContainer(String containerName,
            String[] packageNames) throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    /**
     * Behaves the same as the two-argument overload; flags and userId have no effect.
     */
    @Override
    public int removeAppFromContainer(String containerName,
            String[] packageNames, int flags, int userId)
            throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    @Override
    public int removeSEContainer(int containerId)
            throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    @Override
    public int setAMSLogLevel(int level) throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    @Override
    public int setSEAndroidLogDumpStateInclude(boolean state)
            throws UnsupportedDeviceException {
        throw new UnsupportedDeviceException();
    }

    /**
     * The one method that does not throw: it ignores packageName, even when it is null, and
     * returns immediately, leaving no trace that it was called.
     */
    @Override
    public void updateDomainAfterPackageChange(String packageName) {
    }
}
