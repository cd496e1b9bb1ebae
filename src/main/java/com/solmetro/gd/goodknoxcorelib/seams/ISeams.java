/*
 * Declares the SEAMS operations the library calls, most returning the platform's int codes,
 * strings or arrays. SeamsFactory hands out an implementation wrapped in SeamsProxy, which
 * forwards to SamsungSeams or StubSeams and turns any failure into UnsupportedDeviceException, so
 * callers handle that one checked exception. Implementations may narrow the throws clauses, but
 * code holding an ISeams must still catch it.
 */
package com.solmetro.gd.goodknoxcorelib.seams;

import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;

public interface ISeams {
    int activateDomain() throws UnsupportedDeviceException;
    int addAppToContainer(String domainName, String[] packageNames, int type, int seCid) throws UnsupportedDeviceException;
    int createSEContainer() throws UnsupportedDeviceException;
    int deActivateDomain() throws UnsupportedDeviceException;
    int getActivationStatus() throws UnsupportedDeviceException;
    String getAMSLog() throws UnsupportedDeviceException;
    int getAMSLogLevel() throws UnsupportedDeviceException;
    int getAMSMode() throws UnsupportedDeviceException;
    String getAVCLog() throws UnsupportedDeviceException;
    int[] getSEContainerIDsFromPackageName(String containerName, int index) throws UnsupportedDeviceException;
    int[] getSEContainerIDs() throws UnsupportedDeviceException;
    String getDataType(String postfix) throws UnsupportedDeviceException;
    String getDataType(String postfix, int index) throws UnsupportedDeviceException;
    /**
     * In SeamsProxy this single-argument overload is served from SeamsCache, while the indexed
     * overload below always reaches the wrapped implementation.
     */
    String getDomain(String packageName) throws UnsupportedDeviceException;
    String getDomain(String packageName, int index) throws UnsupportedDeviceException;
    String[] getPackageNamesFromSEContainer(int containerID, int index) throws UnsupportedDeviceException;
    String getSEAMSLog() throws UnsupportedDeviceException;
    int isSEAndroidLogDumpStateInclude() throws UnsupportedDeviceException;
    int getSELinuxMode() throws UnsupportedDeviceException;
    String getSepolicyVersion() throws UnsupportedDeviceException;
    int isSEPolicyAutoUpdateEnabled() throws UnsupportedDeviceException;
    String getSignatureFromCertificate(byte[] bytes) throws UnsupportedDeviceException;
    String getSignatureFromPackage(String packageName) throws UnsupportedDeviceException;
    int hasKnoxContainers() throws UnsupportedDeviceException;
    int hasSEContainers() throws UnsupportedDeviceException;
    int loadContainerSetting(String domainName) throws UnsupportedDeviceException;
    int relabelAppDir(String domainName) throws UnsupportedDeviceException;
    int relabelData() throws UnsupportedDeviceException;
    int removeAppFromContainer(String domainName, String[] packageNames) throws UnsupportedDeviceException;
    int removeAppFromContainer(String domainName, String[] packageNames, int type, int seCid) throws UnsupportedDeviceException;
    int removeSEContainer(int seCid) throws UnsupportedDeviceException;
    int setAMSLogLevel(int setAMSLogLevel) throws UnsupportedDeviceException;
    int setSEAndroidLogDumpStateInclude(boolean boolVal) throws UnsupportedDeviceException;
	/**
	 * Declares no exception; it signals that a package changed so any cached domain for it can be
	 * dropped, which SeamsProxy does and SamsungSeams ignores.
	 */
	void updateDomainAfterPackageChange(String packageName);
}
