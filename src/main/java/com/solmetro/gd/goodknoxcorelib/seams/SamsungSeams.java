/*
 * Adapts the Knox SEAMS API to ISeams by forwarding each call to the SEAMS instance fetched once
 * in the constructor and returning its result unchanged. None of the methods declares
 * UnsupportedDeviceException, so anything the platform throws escapes unchecked; SeamsProxy wraps
 * this class and converts such throwables. Domain caching lives in SeamsCache, so
 * updateDomainAfterPackageChange has nothing to do here.
 */
package com.solmetro.gd.goodknoxcorelib.seams;

import android.content.Context;

import com.sec.enterprise.knox.seams.SEAMS;

public class SamsungSeams implements ISeams {

    /**
     * Obtained once and reused for every call; being final, each SamsungSeams stays bound to the
     * instance present at construction.
     */
    private final SEAMS mSeams;

    /**
     * Package-private so only code in this package, such as SeamsFactory, creates it; a
     * RuntimeException from SEAMS.getInstance reaches the factory, which then falls back to
     * StubSeams.
     */
    SamsungSeams(Context context) {
        mSeams = SEAMS.getInstance(context);
    }

    /**
     * Leaving out the throws clause narrows the interface method, which Java allows; callers using
     * the concrete type need no try block, but callers going through ISeams still do.
     */
    public int activateDomain() {
        return mSeams.activateDomain();
    }

    public int addAppToContainer(String domainName, String[] packageNames, int type, int seCid) {
        return mSeams.addAppToContainer(domainName, packageNames, type, seCid);
    }

    public int createSEContainer() {
        return mSeams.createSEContainer();
    }

    public int deActivateDomain() {
        return mSeams.deActivateDomain();
    }

    public int getActivationStatus() {
        return mSeams.getActivationStatus();
    }

    public String getAMSLog() {
        return mSeams.getAMSLog();
    }

    public int getAMSLogLevel() {
        return mSeams.getAMSLogLevel();
    }

    public int getAMSMode() {
        return mSeams.getAMSMode();
    }

    public String getAVCLog() {
        return mSeams.getAVCLog();
    }

    public int[] getSEContainerIDsFromPackageName(String containerName, int index) {
        return mSeams.getSEContainerIDsFromPackageName(containerName, index);
    }

    public int[] getSEContainerIDs() {
        return mSeams.getSEContainerIDs();
    }

    public String getDataType(String postfix) {
        return mSeams.getDataType(postfix);
    }

    public String getDataType(String postfix, int index) {
        return mSeams.getDataType(postfix, index);
    }

    /**
     * Queries SEAMS on every call; repeated lookups are avoided only when reached through
     * SeamsProxy's single-argument getDomain.
     */
    public String getDomain(String packageName) {
        return mSeams.getDomain(packageName);
    }

    public String getDomain(String packageName, int index) {
        return mSeams.getDomain(packageName, index);
    }

    public String[] getPackageNamesFromSEContainer(int containerID, int index) {
        return mSeams.getPackageNamesFromSEContainer(containerID, index);
    }

    public String getSEAMSLog() {
        return mSeams.getSEAMSLog();
    }

    public int isSEAndroidLogDumpStateInclude() {
        return mSeams.isSEAndroidLogDumpStateInclude();
    }

    public int getSELinuxMode() {
        return mSeams.getSELinuxMode();
    }

    public String getSepolicyVersion() {
        return mSeams.getSepolicyVersion();
    }

    public int isSEPolicyAutoUpdateEnabled() {
        return mSeams.isSEPolicyAutoUpdateEnabled();
    }

    public String getSignatureFromCertificate(byte[] bytes) {
        return mSeams.getSignatureFromCertificate(bytes);
    }

    public String getSignatureFromPackage(String packageName) {
        return mSeams.getSignatureFromPackage(packageName);
    }

    public int hasKnoxContainers() {
        return mSeams.hasKnoxContainers();
    }

    public int hasSEContainers() {
        return mSeams.hasSEContainers();
    }

    public int loadContainerSetting(String domainName) {
        return mSeams.loadContainerSetting(domainName);
    }

    public int relabelAppDir(String domainName) {
        return mSeams.relabelAppDir(domainName);
    }

    public int relabelData() {
        return mSeams.relabelData();
    }

    /**
     * Forwards to the matching two-argument SEAMS overload rather than filling in type and seCid
     * itself.
     */
    public int removeAppFromContainer(String domainName, String[] packageNames) {
        return mSeams.removeAppFromContainer(domainName, packageNames);
    }

    public int removeAppFromContainer(String domainName, String[] packageNames, int type, int seCid) {
        return mSeams.removeAppFromContainer(domainName, packageNames, type, seCid);
    }

    public int removeSEContainer(int seCid) {
        return mSeams.removeSEContainer(seCid);
    }

    public int setAMSLogLevel(int setAMSLogLevel) {
        return mSeams.setAMSLogLevel(setAMSLogLevel);
    }

    public int setSEAndroidLogDumpStateInclude(boolean boolVal) {
        return mSeams.setSEAndroidLogDumpStateInclude(boolVal);
    }

	/**
	 * No per-package state is kept at this level, so a package change needs no work; eviction is
	 * handled by SeamsCache.
	 */
	@Override
	public void updateDomainAfterPackageChange(String packageName) {
		// NOOP - do nothing
	}
}
