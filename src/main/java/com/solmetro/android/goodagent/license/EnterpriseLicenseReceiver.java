/*
 * Runs the two-license activation handshake. applyInitialLicenses stores the ELM and KLMS keys,
 * starts one activation and records the flow as "12" or "pre12". onReceive then reacts to each
 * status broadcast by starting the other license. In the 12 flow KLMS goes first and ELM follows;
 * in the pre12 flow ELM goes first and KLMS follows. A KLMS success sets a persistent klms flag
 * that checkKlmsLicense reads to detect re-application, and each stored key is cleared when its
 * license succeeds. Once both are granted, onAllLicensesGranted notifies DMIncommingCommReceiver;
 * listed failure codes clear stored state or unenroll the agent.
 */
package com.solmetro.android.goodagent.license;

import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.license.EnterpriseLicenseManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.teldelio.sentinel.android.installer.AgentUtils;
import com.teldelio.sentinel.android.mobileagent.data.SentinelSqliteOpenHelper;
import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.teldelio.sentinel.android.mobileagent.prefs.PreferenceHelper;
import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdmdm.command.executor.DeactivationUtils;
import com.solmetro.android.goodagent.core.log.Log;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.sec.enterprise.knox.auditlog.AuditLog;
import com.sec.enterprise.knox.license.KnoxEnterpriseLicenseManager;
import com.braroria.dm.dcs.DMIncommingCommReceiver;

import org.apache.commons.lang3.StringUtils;

/**
 * A receiver for license status change intents.
 */
public class EnterpriseLicenseReceiver extends BroadcastReceiver {
    /** Flow switch: If true, agent will apply KLMS first followed on success by ELM during KLMS callback. */
    public static final boolean USE_KLMS = true;

    /** Flow switch: If true, agent will apply ELM key during KLMS callback if the key is not blank. */
    public static final boolean USE_ELM = true;

    public static final boolean BIND_ENROLLMENT_AND_LICENSE_ACTIVATION = false;

    /**
     * Each name is used both as the store name passed to PreferenceHelper.getPrefs and as the key
     * inside that store; applyInitialLicenses writes the raw keys, and onReceive reads and clears
     * them.
     */
    public static final String ELM_LIC = "elmLic";
    public static final String KLMS_LIC = "klmsLic";

    /** This is a flow switch: 12 or pre12. */
    public static final String KLMS_FLOW_KEY = "klmflow";
    /**
     * These are the values applyInitialLicenses writes under KLMS_FLOW_KEY; any other value,
     * including none, makes onReceive drop the broadcast.
     */
    private static final String KLMS_FLOW_PRE12 = "pre12";
    private static final String KLMS_FLOW_12 = "12";

    /**
     * The boolean stored here is set on KLMS success, read by getKlmsState, and cleared by
     * handleKlmsLicenseCheckFailure.
     */
    public static final String KLMS_KEY = "klms";
    /**
     * The success and failure strings are the same for ELM and KLMS, so either constant gives the
     * same comparison result.
     */
    private static final String KLMS_SUCCESS = "success";
    private static final String ELM_SUCCESS = "success";
    private static final String KLMS_FAILURE = "fail";
    private static final String ELM_FAILURE = "fail";

    /**
     * The license.status action carries the ELM result and the knox_license.status action the KLMS
     * result. Missing int extras default to Integer.MIN_VALUE so they show as absent in the logs.
     * Any exception, including a NullPointerException from a broadcast without extras, is caught
     * and logged, so the receiver itself never throws.
     */
    @Override
    public void onReceive(Context context,
                          Intent intent) {
        Log.info("LICENSE", "");

        String action = intent.getAction();

        // LicenseManagement sees every broadcast, even one this receiver later drops because the
        // flow is unknown.
        LicenseManagement.getInstance(context).handleIntent(intent);

        try {
            SharedPreferences preferences = PreferenceHelper
              .getPrefs(context, EnterpriseLicenseReceiver.class, KLMS_FLOW_KEY);
            final String klmsFlow = preferences.getString(KLMS_FLOW_KEY, null);

            final boolean klmsPre12;
            // The flow is unset until applyInitialLicenses records it, so status broadcasts
            // arriving before then are ignored.
            if (KLMS_FLOW_PRE12.equals(klmsFlow)) {
                klmsPre12 = true;
            } else if (KLMS_FLOW_12.equals(klmsFlow)) {
                klmsPre12 = false;
            } else {
                Log.warning("LICENSE", "unknown KLM flow");
                return;
            }

            int errorCode = intent.getExtras()
              .getInt("edm.intent.extra.license.errorcode", Integer.MIN_VALUE);

            if ("edm.intent.action.license.status".equals(action)) {
                String status = intent.getExtras().getString("edm.intent.extra.license.status");

                if (ELM_SUCCESS.equals(status)) {
                    Log.debug("LICENSE", "ELM success");

                    SharedPreferences elmLic = PreferenceHelper
                      .getPrefs(context, EnterpriseLicenseReceiver.class, ELM_LIC);
                    elmLic.edit().clear().commit();

                    // In the pre12 flow ELM ran first, so KLMS is applied next unless the klms
                    // flag shows it was already granted.
                    if (klmsPre12) {
                        SharedPreferences klmsLic = PreferenceHelper
                          .getPrefs(context, EnterpriseLicenseReceiver.class, KLMS_LIC);

                        final String klmsLicKey = klmsLic.getString(KLMS_LIC, null);

                        // A null edm skips the ELM permission probe, so only the stored klms flag
                        // decides.
                        boolean klmsReapplication = checkKlmsLicense(context, null);
                        if (klmsReapplication) {
                            Log.debug("LICENSE", "ELM re-application detected");

                            // assumes ELM was actually activated!
                            onAllLicensesGranted(context);
                        } else if (klmsLicKey != null && !klmsLicKey.isEmpty()) {
                            Log.debug("LICENSE", "actually applying KLMS license");
                            KnoxEnterpriseLicenseManager.getInstance(context).activateLicense(klmsLicKey);
                        } else {
                            Log.warning("LICENSE", "cannot apply blank KLMS key");
                        }
                    } else {
                        // In the 12 flow ELM is the last license applied, so its success completes
                        // activation.
                        onAllLicensesGranted(context);
                    }
                } else if (KLMS_FAILURE.equals(status)) {
                    handleElmLicenseCheckFailure(context, errorCode);
                } else {
                    Log.warning("LICENSE",
                      String.format("unknown ELM state ignored: %s, %d", status, errorCode));
                }
            } else if ("edm.intent.action.knox_license.status".equals(action)) {
                String status = intent.getExtras().getString("edm.intent.extra.knox_license.status");

                int knoxErrorCode = intent.getExtras()
                  .getInt("edm.intent.extra.knox_license.errorcode", Integer.MIN_VALUE);
                int knoxResultType = intent.getExtras()
                  .getInt("edm.intent.extra.knox_license.result_type", Integer.MIN_VALUE);
                int knoxActivationInitiator = intent.getExtras().getInt(
                  "edm.intent.extra.knox_license.activaton_initiator", Integer.MIN_VALUE);

                if (KLMS_SUCCESS.equals(status)) {
                    Log.debug("LICENSE",
                      String.format("KLMS success: %d %d %d",
                        knoxErrorCode, knoxResultType, knoxActivationInitiator));

                    // For result type 802 the event is only logged: the klms flag and stored key
                    // stay as they are, and no ELM activation follows.
                    if (knoxResultType == 802) {
                        Log.debug("LICENSE", "Klms license deactivated");
                    } else {
                        SharedPreferences klms = PreferenceHelper
                          .getPrefs(context, EnterpriseLicenseReceiver.class, KLMS_KEY);
                        // This flag outlives the stored key cleared just below; later
                        // re-application checks read it.
                        klms.edit().putBoolean(KLMS_KEY, true).commit();

                        SharedPreferences klmsLic = PreferenceHelper
                          .getPrefs(context, EnterpriseLicenseReceiver.class, KLMS_LIC);
                        klmsLic.edit().clear().commit();

                        if (klmsPre12) {
                            // pre-1.2 flow: ELM was activated before KLMS, so we are done
                            onAllLicensesGranted(context);
                        } else if (USE_ELM) {
                            // In the 12 flow ELM follows KLMS, using the key stored by
                            // applyInitialLicenses.
                            SharedPreferences elm = PreferenceHelper
                              .getPrefs(context, EnterpriseLicenseReceiver.class, ELM_LIC);
                            final String elmKey = elm.getString(ELM_LIC, null);

                            // When the key saved by applyInitialLicenses is empty, the key in
                            // the Knox settings preferences is used. If that one is empty too, no
                            // ELM activation starts.
                            if (StringUtils.isEmpty(elmKey)) {
                                Log.warning("LICENSE", "cannot apply blank ELM key, try read ELM key from pref");
                                SharedPreferences knoxSettingsPreferences = AdministrationPreferences
                                  .knoxSettingsPreferences(context);

                                // Fallback key from the Knox settings preferences; unlike ELM_LIC,
                                // it is not cleared when ELM succeeds.
                                String elmKeyFromPref = knoxSettingsPreferences.getString("good_knox_elm_key", null);
                                if (StringUtils.isNotEmpty(elmKeyFromPref)) {
                                    Log.debug("LICENSE", "actually applying ELM license");
                                    EnterpriseLicenseManager.getInstance(context)
                                      .activateLicense(elmKeyFromPref);
                                }
                            } else {
                                Log.debug("LICENSE", "actually applying ELM license");
                                EnterpriseLicenseManager.getInstance(context)
                                  .activateLicense(elmKey);
                            }
                        }
                    }
                } else if (KLMS_FAILURE.equals(status)) {
                    // Only the error codes listed in handleKlmsLicenseCheckFailure lead to action;
                    // all other codes are only logged.
                    handleKlmsLicenseCheckFailure(context, knoxErrorCode);
                } else {
                    Log.warning("LICENSE",
                      String.format("unknown KLMS state ignored: %s, %d %d %d",
                        status, knoxErrorCode, knoxResultType, knoxActivationInitiator));
                }
            } else {
                Log.warning("LICENSE", "unknown action intent ignored");
            }

        } catch (Exception e) {
            Log.warning("LICENSE", "error handling enterprise license status", e);
        }
    }

    /**
     * licenses[0] is the ELM key and licenses[1] the KLMS key; a shorter array throws before
     * anything is stored. Both keys are saved first, so the receiver can apply the second license
     * later. Because the method is synchronized on the class, two calls cannot interleave their
     * writes and activations.
     */
    public static synchronized void applyInitialLicenses(Context context,
                                                         EnterpriseDeviceManager edm,
                                                         String[] licenses) {
        boolean fallbackToElm = false;

        String elmLicenseKey = licenses[0];
        String klmsLicenseKey = licenses[1];

        SharedPreferences sp1 = PreferenceHelper
          .getPrefs(context, EnterpriseLicenseReceiver.class, ELM_LIC);
        sp1.edit().putString(ELM_LIC, elmLicenseKey).commit();

        SharedPreferences sp2 = PreferenceHelper
          .getPrefs(context, EnterpriseLicenseReceiver.class, KLMS_LIC);
        sp2.edit().putString(KLMS_LIC, klmsLicenseKey).commit();

        if (AgentUtils.isTrialBuild()) {
            Log.debug("LICENSE", "calling EnterpriseLicenseReceiver.applyInitialLicenses");
        }

        // With a non-null edm, both the ELM permission probe and the klms flag must hold; when
        // they do, activation is skipped entirely.
        boolean reapplicationDetected = checkKlmsLicense(context, edm);
        if (reapplicationDetected) {
            Log.debug("LICENSE", "detected extranous license activation, license activation skipped");
            return;
        }

        // This can be true here only when edm was non-null, the klms flag is set and the ELM probe
        // failed. A null edm would have made the first check identical and already returned. So
        // only ELM is reapplied.
        boolean klmsReapplicationDetected = checkKlmsLicense(context, null);

        if (klmsReapplicationDetected) {
            if (elmLicenseKey != null && !elmLicenseKey.isEmpty()) {
                Log.debug("LICENSE", "actually applying ELM license...");
                EnterpriseLicenseManager.getInstance(context)
                  .activateLicense(elmLicenseKey);
            } else {
                Log.warning("LICENSE", "cannot apply blank ELM key...");
            }
        } else {
            if (USE_KLMS) {
                if (klmsLicenseKey != null && !klmsLicenseKey.isEmpty()) {
                    Log.debug("LICENSE", "actually applying KLMS license..");
                    // A RuntimeException from activateLicense marks the pre12 flow; the flow value
                    // written in either branch decides how onReceive continues.
                    try {
                        // on pre-1.2 KLM this call throws a RuntimeException
                        KnoxEnterpriseLicenseManager.getInstance(context)
                          .activateLicense(klmsLicenseKey);

                        // set the flow switch
                        SharedPreferences klmSwitch = PreferenceHelper
                          .getPrefs(context, EnterpriseLicenseReceiver.class, KLMS_FLOW_KEY);
                        klmSwitch.edit().putString(KLMS_FLOW_KEY, KLMS_FLOW_12).commit();

                        Log.debug("LICENSE", "KLM 1.2 detected, continue with KLM activation..");
                    } catch (RuntimeException e) {
                        Log.debug("LICENSE", "pre-KLM 1.2 detected, fall back to ELM activation..");

                        fallbackToElm = true;

                        // set the flow switch
                        SharedPreferences klmSwitch = PreferenceHelper.getPrefs(context, EnterpriseLicenseReceiver.class, KLMS_FLOW_KEY);
                        klmSwitch.edit().putString(KLMS_FLOW_KEY, KLMS_FLOW_PRE12).commit();
                    }
                } else {
                    Log.warning("LICENSE", "cannot apply blank KLMS key,");
                    Log.warning("LICENSE", "apply ELM for now");

                    // Without a KLMS key, ELM is applied alone and the flow is set to 12, so its
                    // success broadcast calls onAllLicensesGranted. If the ELM key is blank too,
                    // no flow is recorded and later broadcasts are dropped.
                    if (elmLicenseKey != null && !elmLicenseKey.isEmpty()) {
                        Log.debug("LICENSE", "actually applying ELM license.");
                        EnterpriseLicenseManager.getInstance(context)
                          .activateLicense(elmLicenseKey);

                        // set the flow switch
                        SharedPreferences klmSwitch = PreferenceHelper
                          .getPrefs(context, EnterpriseLicenseReceiver.class, KLMS_FLOW_KEY);
                        klmSwitch.edit().putString(KLMS_FLOW_KEY, KLMS_FLOW_12).commit();
                    } else {
                        Log.warning("LICENSE", "cannot apply blank ELM key.");
                    }
                }
            }
        }

        // pre-1.2 KLM: ELM is applied first, KLMS follows in the ELM callback
        if (fallbackToElm) {
            // fallbackToElm is set only in the pre12 catch above; the KLMS key stays stored so the
            // ELM success broadcast can apply it.
            if (elmLicenseKey != null && !elmLicenseKey.isEmpty()) {
                Log.debug("LICENSE", "actually applying ELM license....");
                EnterpriseLicenseManager.getInstance(context)
                  .activateLicense(elmLicenseKey);
            } else {
                Log.warning("LICENSE", "cannot apply blank ELM key....");
            }
        }
    }

    public static boolean checkElmLicense(EnterpriseDeviceManager edm) {
        return wasElmGranted(edm);
    }

    /**
     * With a non-null edm the ELM probe runs first, and because && short-circuits, the klms flag
     * is read only if the probe passes.
     */
    public static boolean checkKlmsLicense(Context context, EnterpriseDeviceManager edm) {
        boolean klmsGranted;
        if (edm == null) {
            klmsGranted = getKlmsState(context);
        } else {
            klmsGranted = checkElmLicense(edm) && getKlmsState(context);
        }

        return klmsGranted;
    }

    private static void onAllLicensesGranted(Context context) {
        // Acquires and immediately releases the ORMLite database helper before notifying
        // DMIncommingCommReceiver that licenses are active.
        SentinelSqliteOpenHelper helper = OpenHelperManager.getHelper(context.getApplicationContext(), SentinelSqliteOpenHelper.class);
        if (helper != null) {
            OpenHelperManager.releaseHelper();
        }

        DMIncommingCommReceiver.onLicenseActivated(context);
    }

    private static boolean getKlmsState(Context context) {
        SharedPreferences klms = PreferenceHelper
          .getPrefs(context, EnterpriseLicenseReceiver.class, KLMS_KEY);
        return klms.getBoolean(KLMS_KEY, false);
    }

    /**
     * A SecurityException from the policy query counts as missing ELM permissions, and the query's
     * return value is ignored; any other exception propagates to the caller.
     */
    private static boolean wasElmGranted(EnterpriseDeviceManager edm) {
        boolean result = true;
        try {
            edm.getSecurityPolicy().isInternalStorageEncrypted();
        } catch (SecurityException e) {
            result = false;
            Log.verbose("LICENSE", "no ELM permissions");
        }

        if (result) {
            Log.verbose("LICENSE", "have ELM permissions");
        }

        return result;
    }

    private static boolean wasKlms12Granted(Context context) {
        try {
            AuditLog auditLogService = AuditLog.getInstance(context);
            auditLogService.isAuditLogEnabled();
        } catch (SecurityException e) {
            Log.warning("LICENSE", "no KLM permissions");
            return false;
        }

        Log.debug("LICENSE", "have KLM permissions");
        return true;
    }

    /**
     * Only codes 201 and 203 act: before enrollment finishes the stored ELM key is cleared, and
     * afterwards the agent is unenrolled.
     */
    private void handleElmLicenseCheckFailure(Context context,
                                              int errorCode) {
        Log.warning("LICENSE", "Klms license failure, error: " + errorCode);

        switch (errorCode) {
            case 201:
            case 203:
                if (!DMPrefs.isAppEnrollmentFinished(context)) {
                    Log.warning("LICENSE", "Agent is not enrolled - clearing elm license");
                    SharedPreferences elmLic = PreferenceHelper
                      .getPrefs(context, EnterpriseLicenseReceiver.class, ELM_LIC);
                    elmLic.edit().clear().commit();
                } else {
                    unenrollAgent(context);
                }
                break;
            default:
                // other error codes are ignored
                break;
        }
    }

    /**
     * Handles codes 201, 203, 701 and 702. Before enrollment finishes it clears both the klms flag
     * and the stored KLMS key, so the next applyInitialLicenses does not detect a re-application.
     * After enrollment it unenrolls the agent.
     */
    private void handleKlmsLicenseCheckFailure(Context context,
                                               int errorCode) {

        Log.warning("LICENSE", "Klms license failure, error: " + errorCode);
        switch (errorCode) {
            case 201:
            case 203:
            case 701:
            case 702:
                if (!DMPrefs.isAppEnrollmentFinished(context)) {
                    Log.warning("LICENSE", "Agent is not enrolled - clearing klms license");

                    SharedPreferences klms = PreferenceHelper
                      .getPrefs(context, EnterpriseLicenseReceiver.class, KLMS_KEY);
                    klms.edit().clear().commit();

                    SharedPreferences klmsLic = PreferenceHelper.getPrefs(context, EnterpriseLicenseReceiver.class, KLMS_LIC);
                    klmsLic.edit().clear().commit();

                } else {
                    unenrollAgent(context);
                }
                break;
            default:
                // other error codes are ignored
                break;
        }
    }

    /**
     * Any exception from unenrollment is logged and swallowed, so broadcast handling still
     * completes.
     */
    private void unenrollAgent(Context context) {
        try {
            Log.debug("LICENSE", "");
            DeactivationUtils.unenrollAgent(context, false);
        } catch (Exception e) {
            Log.error("LICENSE", e);
        }
    }
}
