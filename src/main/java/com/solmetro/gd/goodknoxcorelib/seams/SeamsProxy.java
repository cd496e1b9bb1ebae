/*
 * Wraps an ISeams so every call is logged and any failure reaches callers as
 * UnsupportedDeviceException. Each method writes a debug entry under the SEAMS tag and forwards to
 * the wrapped implementation. On any Throwable it logs the message at severity 6 through logError,
 * then rethrows it as UnsupportedDeviceException with that message. The single-argument getDomain
 * goes through a SeamsCache built on the same wrapped instance, and updateDomainAfterPackageChange
 * evicts from that cache.
 */
package com.solmetro.gd.goodknoxcorelib.seams;

import android.content.Context;

import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;

public class SeamsProxy implements ISeams {

    /**
     * Matches the literal tag SeamsCache uses, so proxy and cache entries share one log tag.
     */
    private static final String SEAMS_TAG = "SEAMS";

    /**
     * Calls the raw wrapped ISeams directly, so cache misses skip this proxy's per-call debug
     * line, though their failures still land in the catch of getDomain.
     */
    private SeamsCache   mSeamsCache;
    /**
     * The implementation chosen by SeamsFactory, either SamsungSeams or StubSeams.
     */
    private ISeams       mSeams;
    
    /**
     * Building the cache here reads the persisted domain map from DMPrefs, so constructing the
     * proxy touches preferences once.
     */
    SeamsProxy(Context context, ISeams seams) {
        mSeams = seams;
        mSeamsCache = new SeamsCache(context, seams);
    }
        
    /**
     * Catching Throwable rather than Exception converts Errors as well as exceptions into the
     * single checked exception callers expect.
     */
    public int activateDomain() throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.activateDomain();
        }
        catch (Throwable e) {
            logError(e);
            // Only the message is carried over, so a throwable with no message yields an exception
            // whose message is null; an UnsupportedDeviceException from the delegate is rewrapped
            // the same way.
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    /**
     * The packageNames array is passed through as given, so a null or empty array reaches the
     * delegate unchanged.
     */
    public int addAppToContainer(String domainName, String[] packageNames, int type, int seCid) throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.addAppToContainer(domainName, packageNames, type, seCid);
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    /**
     * No retry happens on failure; the caller sees one UnsupportedDeviceException per failed
     * attempt.
     */
    public int createSEContainer() throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.createSEContainer();
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    /**
     * Deactivation leaves the domain cache alone, so cached package domains remain until
     * updateDomainAfterPackageChange evicts them.
     */
    public int deActivateDomain() throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.deActivateDomain();
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    /**
     * The status integer is returned exactly as the wrapped implementation reports it; no code is
     * interpreted here.
     */
    public int getActivationStatus() throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.getActivationStatus();
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    public String getAMSLog() throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.getAMSLog();
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    public int getAMSLogLevel() throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.getAMSLogLevel();
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    public int getAMSMode() throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.getAMSMode();
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    public String getAVCLog() throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.getAVCLog();
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    public int[] getSEContainerIDsFromPackageName(String containerName, int index) throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.getSEContainerIDsFromPackageName(containerName, index);
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    public int[] getSEContainerIDs() throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.getSEContainerIDs();
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    /**
     * The two getDataType overloads are wrapped separately, each forwarding to the delegate
     * overload with the same parameters.
     */
    public String getDataType(String postfix) throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.getDataType(postfix);
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    public String getDataType(String postfix, int index) throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.getDataType(postfix, index);
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    /**
     * Writes no debug line itself; SeamsCache logs only on a miss, so a hit leaves no SEAMS log
     * entry. Failures from a miss lookup or from saving the cache are converted like any other.
     */
    public String getDomain(String packageName) throws UnsupportedDeviceException {
        try {
            return mSeamsCache.getDomain(packageName);
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }
    
    /**
     * Bypasses the cache, so every call reaches the wrapped implementation; its debug line is the
     * only one in this class that records an argument, the package name.
     */
    public String getDomain(String packageName, int index) throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, packageName);
        try {
            return mSeams.getDomain(packageName, index);
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    public String[] getPackageNamesFromSEContainer(int containerID, int index) throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.getPackageNamesFromSEContainer(containerID, index);
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    /**
     * The log text is returned untouched and not kept, so each call queries the delegate again.
     */
    public String getSEAMSLog() throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.getSEAMSLog();
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    public int isSEAndroidLogDumpStateInclude() throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.isSEAndroidLogDumpStateInclude();
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }
    
    public int getSELinuxMode() throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.getSELinuxMode();
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    public String getSepolicyVersion() throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.getSepolicyVersion();
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }
    
    public int isSEPolicyAutoUpdateEnabled() throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.isSEPolicyAutoUpdateEnabled();
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    /**
     * The byte array goes to the delegate unchanged; any failure while the delegate handles it is
     * converted like the rest.
     */
    public String getSignatureFromCertificate(byte[] bytes) throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.getSignatureFromCertificate(bytes);
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    public String getSignatureFromPackage(String packageName) throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.getSignatureFromPackage(packageName);
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    /**
     * hasKnoxContainers and hasSEContainers return int rather than boolean, and the proxy passes
     * the value through without mapping it.
     */
    public int hasKnoxContainers() throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.hasKnoxContainers();
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    public int hasSEContainers() throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.hasSEContainers();
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    public int loadContainerSetting(String domainName) throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.loadContainerSetting(domainName);
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    public int relabelAppDir(String domainName) throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.relabelAppDir(domainName);
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    public int relabelData() throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.relabelData();
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    /**
     * Each removeAppFromContainer overload forwards to the delegate overload with the same
     * parameters; neither supplies defaults for type or seCid.
     */
    public int removeAppFromContainer(String domainName, String[] packageNames) throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.removeAppFromContainer(domainName, packageNames);
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    public int removeAppFromContainer(String domainName, String[] packageNames, int type, int seCid) throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.removeAppFromContainer(domainName, packageNames, type, seCid);
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    /**
     * Removing a container does not evict cached domains of its packages; callers needing fresh
     * domains must call updateDomainAfterPackageChange.
     */
    public int removeSEContainer(int seCid) throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.removeSEContainer(seCid);
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    /**
     * Returns the delegate's result rather than reading the level back, so a caller wanting the
     * effective level must call getAMSLogLevel.
     */
    public int setAMSLogLevel(int setAMSLogLevel) throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.setAMSLogLevel(setAMSLogLevel);
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

    /**
     * Takes a boolean, while the matching getter isSEAndroidLogDumpStateInclude reports the state
     * as an int.
     */
    public int setSEAndroidLogDumpStateInclude(boolean boolVal) throws UnsupportedDeviceException {
        Log.debug(SEAMS_TAG, "");
        try {
            return mSeams.setSEAndroidLogDumpStateInclude(boolVal);
        }
        catch (Throwable e) {
            logError(e);
            throw new UnsupportedDeviceException(e.getMessage());
        }
    }

	/**
	 * Declares no exception and never calls the wrapped ISeams; it only evicts the cached domain,
	 * so the next single-argument getDomain asks SEAMS again and saves the new result.
	 */
	@Override
	public void updateDomainAfterPackageChange(String packageName) {

		mSeamsCache.updateDomainAfterPackageChange(packageName);
	}
	
    /**
     * Sends only the message, not the stack trace, and passes a null message along when the
     * throwable has none.
     */
    private void logError(Throwable e) {
        // 6 is the error severity
        Log.logEverywhere(6, SEAMS_TAG, e.getMessage());
    }

}
