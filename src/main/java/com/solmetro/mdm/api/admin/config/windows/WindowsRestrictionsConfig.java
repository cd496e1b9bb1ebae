/*
 * Holds one set of Windows device restriction settings as a mutable bean: 32 boolean flags and two
 * strings, the UAC notification level and the enterprise IDs. Every field is public and also has a
 * plain is/get and set pair, so callers can read or write it either way, and nothing is checked on
 * the way in. A nested enum lists the four UAC codes that winAllowUACNotify is meant to hold as
 * strings. toString, hashCode and equals each cover all 34 fields. A new field must be added to
 * all three, or two configs that differ only in that field will print alike and compare equal.
 */
package com.solmetro.mdm.api.admin.config.windows;

import com.google.common.base.MoreObjects;

/**
 * There is no constructor, so a new instance starts with every boolean false and both strings null
 * under Java's field defaults.
 */
public class WindowsRestrictionsConfig {

  /**
   * Flags named Allow or Require permit or demand their feature when true, and flags named Disable
   * block theirs when true. With the default false, a fresh config permits nothing under the Allow
   * flags, requires nothing under the Require flags and blocks nothing under the Disable flags.
   */
  public boolean winRequireSmartScreenInIE;
  public boolean winAllowDataWhileRoaming;
  public boolean winAllowDiagnosticSubmission;
  /** Windows setting: UAC (User Account Control) 1 = Always notify; 2 = Notify me only when apps
   * try to make changes to my computer; 3 = Notify me only when apps try to make
   * changes to my computer (do not dim my desktop); 4 = Never notify me when apps try to make
   * changes to my computer.
   */
  public String winAllowUACNotify;
  /** Allow a Microsoft account to be optional when signing into a modern app. */
  public boolean winAllowMSAccountOptionalForModernApp;
  /**
   * Kept as a single string that this class never splits or parses. Null is its default, and
   * equals and hashCode both treat null as a distinct value.
   */
  public String winEnterpriseIDs;
  public boolean winAllowDevelopmentUnlock;
  public boolean winRequireDeviceEncryption;
  /** removable storage card */
  public boolean winDisableRemovableStorageCard;
  /** un-enrollment */
  public boolean winDisableMDMUnenrollment;
  public boolean winDisableMDMSwHwFactoryReset;
  public boolean winDisableCamera;
  public boolean winDisableBluetooth;
  public boolean winDisableWIFI;
  public boolean winDisableNFC;
  public boolean winDisableLocationServices;
  public boolean winDisableMSStore;
  public boolean winDisableCopyAndPaste;
  public boolean winDisableShareOfficeFile;
  public boolean winDisableSaveAsOfficeFile;
  public boolean winDisableScreenCapture;

  public boolean winDisableMSAccount;
  public boolean winDisableCustomEmailAccounts;
  public boolean winDisableCortana;
  public boolean winDisableMTPAndIPoUSB;
  public boolean winDisableManualInstallCerts;
  public boolean winDisableManualWIFIConfig;
  public boolean winDisableWIFIHotspotReportingToMS;
  public boolean winDisableInternetSharing;
  public boolean winDisableVPNWhileRoaming;
  public boolean winDisableVPNOverCellular;
  public boolean winDisableACNAboveLockScreen;
  public boolean winDisableVoiceRecoding;
  public boolean winDisableBrowser;
  
  
  /**
   * Each accessor pair below only reads or writes its field. Setters do no validation and have no
   * side effects. Because the fields are public, direct assignment bypasses the setters entirely.
   */
  public boolean isWinRequireSmartScreenInIE() {
    return winRequireSmartScreenInIE;
  }
  public void setWinRequireSmartScreenInIE(boolean winRequireSmartScreenInIE) {
    this.winRequireSmartScreenInIE = winRequireSmartScreenInIE;
  }
  public boolean isWinAllowDataWhileRoaming() {
    return winAllowDataWhileRoaming;
  }
  public void setWinAllowDataWhileRoaming(boolean winAllowDataWhileRoaming) {
    this.winAllowDataWhileRoaming = winAllowDataWhileRoaming;
  }
  public boolean isWinAllowDiagnosticSubmission() {
    return winAllowDiagnosticSubmission;
  }
  public void setWinAllowDiagnosticSubmission(boolean winAllowDiagnosticSubmission) {
    this.winAllowDiagnosticSubmission = winAllowDiagnosticSubmission;
  }
  /**
   * Returns null until a value is set. The enum UAC holds the codes "1" to "4" that this field is
   * meant to carry.
   */
  public String getWinAllowUACNotify() {
    return winAllowUACNotify;
  }
  /**
   * Stores whatever string it receives, including null or a value outside "1" to "4". For example,
   * passing UAC.ALWAYS_NOTIFY.getValue() stores "1".
   */
  public void setWinAllowUACNotify(String winAllowUACNotify) {
    this.winAllowUACNotify = winAllowUACNotify;
  }
  public boolean isWinAllowMSAccountOptionalForModernApp() {
    return winAllowMSAccountOptionalForModernApp;
  }
  public void setWinAllowMSAccountOptionalForModernApp(boolean winAllowMSAccountOptionalForModernApp) {
    this.winAllowMSAccountOptionalForModernApp = winAllowMSAccountOptionalForModernApp;
  }
  /**
   * Returns null when the IDs were never set, and otherwise the exact string last stored.
   */
  public String getWinEnterpriseIDs() {
    return winEnterpriseIDs;
  }
  /**
   * Stores the string unchanged, with no trimming or splitting, so equals later compares it
   * character for character.
   */
  public void setWinEnterpriseIDs(String winEnterpriseIDs) {
    this.winEnterpriseIDs = winEnterpriseIDs;
  }
  public boolean isWinAllowDevelopmentUnlock() {
    return winAllowDevelopmentUnlock;
  }
  public void setWinAllowDevelopmentUnlock(boolean winAllowDevelopmentUnlock) {
    this.winAllowDevelopmentUnlock = winAllowDevelopmentUnlock;
  }
  public boolean isWinRequireDeviceEncryption() {
    return winRequireDeviceEncryption;
  }
  public void setWinRequireDeviceEncryption(boolean winRequireDeviceEncryption) {
    this.winRequireDeviceEncryption = winRequireDeviceEncryption;
  }
  public boolean isWinDisableRemovableStorageCard() {
    return winDisableRemovableStorageCard;
  }
  public void setWinDisableRemovableStorageCard(boolean winDisableRemovableStorageCard) {
    this.winDisableRemovableStorageCard = winDisableRemovableStorageCard;
  }
  public boolean isWinDisableMDMUnenrollment() {
    return winDisableMDMUnenrollment;
  }
  public void setWinDisableMDMUnenrollment(boolean winDisableMDMUnenrollment) {
    this.winDisableMDMUnenrollment = winDisableMDMUnenrollment;
  }
  public boolean isWinDisableMDMSwHwFactoryReset() {
    return winDisableMDMSwHwFactoryReset;
  }
  public void setWinDisableMDMSwHwFactoryReset(boolean winDisableMDMSwHwFactoryReset) {
    this.winDisableMDMSwHwFactoryReset = winDisableMDMSwHwFactoryReset;
  }
  public boolean isWinDisableCamera() {
    return winDisableCamera;
  }
  public void setWinDisableCamera(boolean winDisableCamera) {
    this.winDisableCamera = winDisableCamera;
  }
  public boolean isWinDisableBluetooth() {
    return winDisableBluetooth;
  }
  public void setWinDisableBluetooth(boolean winDisableBluetooth) {
    this.winDisableBluetooth = winDisableBluetooth;
  }
  public boolean isWinDisableWIFI() {
    return winDisableWIFI;
  }
  public void setWinDisableWIFI(boolean winDisableWIFI) {
    this.winDisableWIFI = winDisableWIFI;
  }
  public boolean isWinDisableNFC() {
    return winDisableNFC;
  }
  public void setWinDisableNFC(boolean winDisableNFC) {
    this.winDisableNFC = winDisableNFC;
  }
  public boolean isWinDisableLocationServices() {
    return winDisableLocationServices;
  }
  public void setWinDisableLocationServices(boolean winDisableLocationServices) {
    this.winDisableLocationServices = winDisableLocationServices;
  }
  public boolean isWinDisableMSStore() {
    return winDisableMSStore;
  }
  public void setWinDisableMSStore(boolean winDisableMSStore) {
    this.winDisableMSStore = winDisableMSStore;
  }
  public boolean isWinDisableCopyAndPaste() {
    return winDisableCopyAndPaste;
  }
  public void setWinDisableCopyAndPaste(boolean winDisableCopyAndPaste) {
    this.winDisableCopyAndPaste = winDisableCopyAndPaste;
  }
  public boolean isWinDisableShareOfficeFile() {
    return winDisableShareOfficeFile;
  }
  public void setWinDisableShareOfficeFile(boolean winDisableShareOfficeFile) {
    this.winDisableShareOfficeFile = winDisableShareOfficeFile;
  }
  public boolean isWinDisableSaveAsOfficeFile() {
    return winDisableSaveAsOfficeFile;
  }
  public void setWinDisableSaveAsOfficeFile(boolean winDisableSaveAsOfficeFile) {
    this.winDisableSaveAsOfficeFile = winDisableSaveAsOfficeFile;
  }
  public boolean isWinDisableScreenCapture() {
    return winDisableScreenCapture;
  }
  public void setWinDisableScreenCapture(boolean winDisableScreenCapture) {
    this.winDisableScreenCapture = winDisableScreenCapture;
  }
  public boolean isWinDisableMSAccount() {
    return winDisableMSAccount;
  }
  public void setWinDisableMSAccount(boolean winDisableMSAccount) {
    this.winDisableMSAccount = winDisableMSAccount;
  }
  public boolean isWinDisableCustomEmailAccounts() {
    return winDisableCustomEmailAccounts;
  }
  public void setWinDisableCustomEmailAccounts(boolean winDisableCustomEmailAccounts) {
    this.winDisableCustomEmailAccounts = winDisableCustomEmailAccounts;
  }
  public boolean isWinDisableCortana() {
    return winDisableCortana;
  }
  public void setWinDisableCortana(boolean winDisableCortana) {
    this.winDisableCortana = winDisableCortana;
  }
  public boolean isWinDisableMTPAndIPoUSB() {
    return winDisableMTPAndIPoUSB;
  }
  public void setWinDisableMTPAndIPoUSB(boolean winDisableMTPAndIPoUSB) {
    this.winDisableMTPAndIPoUSB = winDisableMTPAndIPoUSB;
  }
  public boolean isWinDisableManualInstallCerts() {
    return winDisableManualInstallCerts;
  }
  public void setWinDisableManualInstallCerts(boolean winDisableManualInstallCerts) {
    this.winDisableManualInstallCerts = winDisableManualInstallCerts;
  }
  public boolean isWinDisableManualWIFIConfig() {
    return winDisableManualWIFIConfig;
  }
  public void setWinDisableManualWIFIConfig(boolean winDisableManualWIFIConfig) {
    this.winDisableManualWIFIConfig = winDisableManualWIFIConfig;
  }
  public boolean isWinDisableWIFIHotspotReportingToMS() {
    return winDisableWIFIHotspotReportingToMS;
  }
  public void setWinDisableWIFIHotspotReportingToMS(boolean winDisableWIFIHotspotReportingToMS) {
    this.winDisableWIFIHotspotReportingToMS = winDisableWIFIHotspotReportingToMS;
  }
  public boolean isWinDisableInternetSharing() {
    return winDisableInternetSharing;
  }
  public void setWinDisableInternetSharing(boolean winDisableInternetSharing) {
    this.winDisableInternetSharing = winDisableInternetSharing;
  }
  public boolean isWinDisableVPNWhileRoaming() {
    return winDisableVPNWhileRoaming;
  }
  public void setWinDisableVPNWhileRoaming(boolean winDisableVPNWhileRoaming) {
    this.winDisableVPNWhileRoaming = winDisableVPNWhileRoaming;
  }
  public boolean isWinDisableVPNOverCellular() {
    return winDisableVPNOverCellular;
  }
  public void setWinDisableVPNOverCellular(boolean winDisableVPNOverCellular) {
    this.winDisableVPNOverCellular = winDisableVPNOverCellular;
  }
  public boolean isWinDisableACNAboveLockScreen() {
    return winDisableACNAboveLockScreen;
  }
  public void setWinDisableACNAboveLockScreen(boolean winDisableACNAboveLockScreen) {
    this.winDisableACNAboveLockScreen = winDisableACNAboveLockScreen;
  }
  public boolean isWinDisableVoiceRecoding() {
    return winDisableVoiceRecoding;
  }
  public void setWinDisableVoiceRecoding(boolean winDisableVoiceRecoding) {
    this.winDisableVoiceRecoding = winDisableVoiceRecoding;
  }
  /**
   * Reads the flag directly, the same way as every other getter.
   */
  public boolean isWinDisableBrowser() {
	return winDisableBrowser;
  }
  
  public void setWinDisableBrowser(boolean winDisableBrowser) {
	  this.winDisableBrowser = winDisableBrowser;
  }
  /**
   * Ties each UAC level to the string code kept in winAllowUACNotify, in the same order as that
   * field's comment. For example, UAC.NOTIFY_APP_CHANGES_NODIM.getValue() returns "3". The class
   * itself never converts between the stored string and this enum.
   */
  public enum UAC {

    ALWAYS_NOTIFY("1"),
    NOTIFY_APP_CHANGES("2"),
    NOTIFY_APP_CHANGES_NODIM("3"),
    NEVER_NOTIFY("4");

    /**
     * Set only once, by the constructor, and never changed afterwards because no setter exists.
     */
    private String value;

    /**
     * Each constant passes its own code here, so the mapping from level to string is fixed at
     * compile time.
     */
    private UAC(String value) {
      this.value = value;
    }

    /**
     * Returns the code in the form winAllowUACNotify expects, ready to pass to
     * setWinAllowUACNotify.
     */
    public String getValue() {
      return value;
    }
  }
  /**
   * Builds text of the form WindowsRestrictionsConfig{winRequireSmartScreenInIE=false, ...} with
   * Guava's helper, printing null strings as null. Entries do not follow the order in which the
   * fields are declared: winEnterpriseIDs comes second to last and winDisableBrowser last.
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
            .add("winRequireSmartScreenInIE", winRequireSmartScreenInIE)
            .add("winAllowDataWhileRoaming", winAllowDataWhileRoaming)
            .add("winAllowDiagnosticSubmission", winAllowDiagnosticSubmission)
            .add("winAllowUACNotify", winAllowUACNotify)
            .add("winAllowMSAccountOptionalForModernApp", winAllowMSAccountOptionalForModernApp)
            .add("winAllowDevelopmentUnlock", winAllowDevelopmentUnlock)
            .add("winRequireDeviceEncryption", winRequireDeviceEncryption)
            .add("winDisableRemovableStorageCard", winDisableRemovableStorageCard)
            .add("winDisableMDMUnenrollment", winDisableMDMUnenrollment)
            .add("winDisableMDMSwHwFactoryReset", winDisableMDMSwHwFactoryReset)
            .add("winDisableCamera", winDisableCamera)
            .add("winDisableBluetooth", winDisableBluetooth)
            .add("winDisableWIFI", winDisableWIFI)
            .add("winDisableNFC", winDisableNFC)
            .add("winDisableLocationServices", winDisableLocationServices)
            .add("winDisableMSStore", winDisableMSStore)
            .add("winDisableCopyAndPaste", winDisableCopyAndPaste)
            .add("winDisableShareOfficeFile", winDisableShareOfficeFile)
            .add("winDisableSaveAsOfficeFile", winDisableSaveAsOfficeFile)
            .add("winDisableScreenCapture", winDisableScreenCapture)
            .add("winDisableMSAccount", winDisableMSAccount)
            .add("winDisableCustomEmailAccounts", winDisableCustomEmailAccounts)
            .add("winDisableCortana", winDisableCortana)
            .add("winDisableMTPAndIPoUSB", winDisableMTPAndIPoUSB)
            .add("winDisableManualInstallCerts", winDisableManualInstallCerts)
            .add("winDisableManualWIFIConfig", winDisableManualWIFIConfig)
            .add("winDisableWIFIHotspotReportingToMS", winDisableWIFIHotspotReportingToMS)
            .add("winDisableInternetSharing", winDisableInternetSharing)
            .add("winDisableVPNWhileRoaming", winDisableVPNWhileRoaming)
            .add("winDisableVPNOverCellular", winDisableVPNOverCellular)
            .add("winDisableACNAboveLockScreen", winDisableACNAboveLockScreen)
            .add("winDisableVoiceRecoding", winDisableVoiceRecoding)
            .add("winEnterpriseIDs", winEnterpriseIDs)
            .add("winDisableBrowser", winDisableBrowser)
            .toString();
  }
  /**
   * Folds every field into a 31-based polynomial. It must hash exactly the fields that equals
   * compares, or two equal configs could produce different hashes and break hash-based
   * collections. Booleans add 1231 for true and 1237 for false, the same values Boolean.hashCode
   * uses, and null strings add 0. Integer overflow wraps silently, which does no harm for a hash.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    // Starting from 1, with winAllowDataWhileRoaming false the first step gives 31 * 1 + 1237 =
    // 1268. If winAllowDevelopmentUnlock is also false, the next step gives 31 * 1268 + 1237 =
    // 40545.
    int result = 1;
    result = prime * result + (winAllowDataWhileRoaming ? 1231 : 1237);
    result = prime * result + (winAllowDevelopmentUnlock ? 1231 : 1237);
    result = prime * result + (winAllowDiagnosticSubmission ? 1231 : 1237);
    result = prime * result + (winAllowMSAccountOptionalForModernApp ? 1231 : 1237);
    // The null check keeps a UAC level that was never set from throwing. A null and a string whose
    // hash is 0 contribute the same amount, and equals still tells them apart.
    result = prime * result + ((winAllowUACNotify == null) ? 0 : winAllowUACNotify.hashCode());
    result = prime * result + (winDisableACNAboveLockScreen ? 1231 : 1237);
    result = prime * result + (winDisableBluetooth ? 1231 : 1237);
    result = prime * result + (winDisableCamera ? 1231 : 1237);
    result = prime * result + (winDisableCopyAndPaste ? 1231 : 1237);
    result = prime * result + (winDisableCortana ? 1231 : 1237);
    result = prime * result + (winDisableCustomEmailAccounts ? 1231 : 1237);
    result = prime * result + (winDisableInternetSharing ? 1231 : 1237);
    result = prime * result + (winDisableLocationServices ? 1231 : 1237);
    result = prime * result + (winDisableMDMSwHwFactoryReset ? 1231 : 1237);
    result = prime * result + (winDisableMDMUnenrollment ? 1231 : 1237);
    result = prime * result + (winDisableMSAccount ? 1231 : 1237);
    result = prime * result + (winDisableMSStore ? 1231 : 1237);
    result = prime * result + (winDisableMTPAndIPoUSB ? 1231 : 1237);
    result = prime * result + (winDisableManualInstallCerts ? 1231 : 1237);
    result = prime * result + (winDisableManualWIFIConfig ? 1231 : 1237);
    result = prime * result + (winDisableNFC ? 1231 : 1237);
    result = prime * result + (winDisableRemovableStorageCard ? 1231 : 1237);
    result = prime * result + (winDisableSaveAsOfficeFile ? 1231 : 1237);
    result = prime * result + (winDisableScreenCapture ? 1231 : 1237);
    result = prime * result + (winDisableShareOfficeFile ? 1231 : 1237);
    result = prime * result + (winDisableVPNOverCellular ? 1231 : 1237);
    result = prime * result + (winDisableVPNWhileRoaming ? 1231 : 1237);
    result = prime * result + (winDisableVoiceRecoding ? 1231 : 1237);
    result = prime * result + (winDisableWIFI ? 1231 : 1237);
    result = prime * result + (winDisableWIFIHotspotReportingToMS ? 1231 : 1237);
    // Uses the same null-to-zero rule for the enterprise IDs, so a config that never had its IDs
    // set can still be hashed.
    result = prime * result + ((winEnterpriseIDs == null) ? 0 : winEnterpriseIDs.hashCode());
    result = prime * result + (winRequireDeviceEncryption ? 1231 : 1237);
    
    // Moving these lines changes the hash values produced, but not whether equal objects hash
    // alike. Because of that, field order here may differ from equals without harm.
    result = prime * result + (winRequireSmartScreenInIE ? 1231 : 1237);
    result = prime * result + (winDisableBrowser ? 1231 : 1237);
    return result;
  }
  /**
   * Returns false at the first field that differs and checks the same 34 fields that hashCode
   * mixes in. Booleans are compared by value and strings with a null-safe String.equals.
   */
  @Override
  public boolean equals(Object obj) {
    // The same reference is equal without checking any field.
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Requires an exact class match, so a subclass instance is never equal to a plain
    // WindowsRestrictionsConfig, even with identical fields. This keeps equals symmetric in both
    // directions.
    if (getClass() != obj.getClass())
      return false;
    WindowsRestrictionsConfig other = (WindowsRestrictionsConfig) obj;
    if (winAllowDataWhileRoaming != other.winAllowDataWhileRoaming)
      return false;
    if (winAllowDevelopmentUnlock != other.winAllowDevelopmentUnlock)
      return false;
    if (winAllowDiagnosticSubmission != other.winAllowDiagnosticSubmission)
      return false;
    if (winAllowMSAccountOptionalForModernApp != other.winAllowMSAccountOptionalForModernApp)
      return false;
    // Two nulls count as equal, while null against a set value is unequal in either direction. The
    // comparison is case-sensitive and exact, so "1" and " 1" differ.
    if (winAllowUACNotify == null) {
      if (other.winAllowUACNotify != null)
        return false;
    } else if (!winAllowUACNotify.equals(other.winAllowUACNotify))
      return false;
    if (winDisableACNAboveLockScreen != other.winDisableACNAboveLockScreen)
      return false;
    if (winDisableBluetooth != other.winDisableBluetooth)
      return false;
    if (winDisableCamera != other.winDisableCamera)
      return false;
    if (winDisableCopyAndPaste != other.winDisableCopyAndPaste)
      return false;
    if (winDisableCortana != other.winDisableCortana)
      return false;
    if (winDisableCustomEmailAccounts != other.winDisableCustomEmailAccounts)
      return false;
    if (winDisableInternetSharing != other.winDisableInternetSharing)
      return false;
    if (winDisableLocationServices != other.winDisableLocationServices)
      return false;
    if (winDisableMDMSwHwFactoryReset != other.winDisableMDMSwHwFactoryReset)
      return false;
    if (winDisableMDMUnenrollment != other.winDisableMDMUnenrollment)
      return false;
    if (winDisableMSAccount != other.winDisableMSAccount)
      return false;
    if (winDisableMSStore != other.winDisableMSStore)
      return false;
    if (winDisableMTPAndIPoUSB != other.winDisableMTPAndIPoUSB)
      return false;
    if (winDisableManualInstallCerts != other.winDisableManualInstallCerts)
      return false;
    if (winDisableManualWIFIConfig != other.winDisableManualWIFIConfig)
      return false;
    if (winDisableNFC != other.winDisableNFC)
      return false;
    if (winDisableRemovableStorageCard != other.winDisableRemovableStorageCard)
      return false;
    if (winDisableSaveAsOfficeFile != other.winDisableSaveAsOfficeFile)
      return false;
    if (winDisableScreenCapture != other.winDisableScreenCapture)
      return false;
    if (winDisableShareOfficeFile != other.winDisableShareOfficeFile)
      return false;
    if (winDisableVPNOverCellular != other.winDisableVPNOverCellular)
      return false;
    if (winDisableVPNWhileRoaming != other.winDisableVPNWhileRoaming)
      return false;
    if (winDisableVoiceRecoding != other.winDisableVoiceRecoding)
      return false;
    if (winDisableWIFI != other.winDisableWIFI)
      return false;
    if (winDisableWIFIHotspotReportingToMS != other.winDisableWIFIHotspotReportingToMS)
      return false;
    // Applies the same null-safe rule to the enterprise IDs. Two lists holding the same IDs in a
    // different order or with different spacing are unequal, because the strings are compared
    // whole.
    if (winEnterpriseIDs == null) {
      if (other.winEnterpriseIDs != null)
        return false;
    } else if (!winEnterpriseIDs.equals(other.winEnterpriseIDs))
      return false;
    if (winRequireDeviceEncryption != other.winRequireDeviceEncryption)
      return false;
    if (winRequireSmartScreenInIE != other.winRequireSmartScreenInIE)
      return false;
    if (winDisableBrowser != other.winDisableBrowser)
      return false;
    // Reached only when all 34 fields matched, which is also the case where hashCode is guaranteed
    // to agree.
    return true;
  }

}
