/*
 * Runs device unenrollment as a stage machine whose current DeactivationStage is saved in DMPrefs,
 * so the work can resume after a process restart. unenrollAgent and restartDeactivation pass a
 * starting stage to unenrollAgentFromStage. That method loops, calling handleDeactivationStage to
 * do one step and return the next stage. The loop stops early when managed-app removal is handed
 * to an asynchronous listener, when the app is restarted after GD cleanup, or when cleanup waits
 * for GD authorization; once finished it calls AgentUtils.restartApp. unenrollDelayed schedules
 * the same flow through a policy rule, and the file helpers delete or list entries under the app's
 * data directory.
 */
package com.solmetro.android.gdmdm.command.executor;

import android.content.Context;
import android.content.Intent;

import com.teldelio.sentinel.android.installer.AgentUtils;
import com.teldelio.sentinel.android.mobileagent.PolicyEngineService;
import com.teldelio.sentinel.android.mobileagent.data.SentinelSqliteOpenHelper;
import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.teldelio.sentinel.android.mobileagent.prefs.PreferenceHelper;
import com.teldelio.sentinel.android.platforms.KnoxDeviceCheck;
import com.teldelio.sentinel.android.policy.PolicyRule;
import com.teldelio.sentinel.android.policy.action.Action;
import com.teldelio.sentinel.android.policy.action.DelayedIntentAction;
import com.teldelio.sentinel.android.policy.action.UnenrollAction;
import com.teldelio.sentinel.android.policy.condition.BootNode;
import com.teldelio.sentinel.android.policy.condition.ConditionNode;
import com.teldelio.sentinel.android.policy.condition.CustomIntentActionNode;
import com.teldelio.sentinel.android.policy.condition.OrNode;
import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdagent.KeepAliveService;
import com.solmetro.android.gdmdm.command.manager.PostCommandRunnable;
import com.solmetro.android.gdmdm.command.storage.DMCommandStorageUtils;
import com.solmetro.android.goodagent.core.enforceGoodForKnox.GoodAppsSwitch;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.managedapp.action.util.uninstall.DeactivationAppsUninstaller;
import com.solmetro.android.goodagent.ui.GoodAgentApplication;
import com.solmetro.gd.goodknoxcorelib.DomainControl.DomainControl;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.device.UnenrollCmd;
import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.braroria.dm.DeviceAdminComponent;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class DeactivationUtils {

	/**
	 * Id of the policy rule that unenrollDelayed registers to fire the delayed unenrollment.
	 */
	private static final int DELAYED_UNENROLL_ID                = -1100;
    private static final String LIB_DIR                         = "lib";
    private static final String APP_DATA_DIR                    = "app_data";
	private static final String DATABASES_LOCATION_DIR          = "databases";
    private static final String FILES_LOCATION_DIR              = "files";
    private static final String CACHE_LOCATION_DIR              = "cache";
    /**
     * Prefixes and separators that listAllGaFiles uses to draw its indented tree: one space per
     * depth level, then "* " for a directory or "|- " for a file.
     */
    private static final String FILE_PREFIX = "|- ";
    private static final String DIRECTORY_PREFIX = "* ";
    private static final String SHARED_PREFS_DIR = "shared_prefs";
    private static final String LINE_SEPARATOR = "\n";
    private static final String FILE_LEVEL_SEPARATOR = " ";


    /**
     * Names longer than this are cut by getShortName to their last 20 characters, with "..." in
     * front.
     */
    private static final int MAX_FILE_NAME_LENGTH = 20;

    /**
     * In-memory pending flag, set to true by unenrollDelayed and unenrollAgentFromStage. Nothing
     * in this class sets it back to false, so once it is true isDeactivationPending returns true
     * without reading DMPrefs.
     */
    private static boolean sIsDeactivationPending = false;

    /**
     * Bounds for sendUnenrollCmd: it waits up to 3000 ms for the send to report done, then joins
     * the worker for up to 1000 ms more.
     */
    public static final int UNENROLL_CMD_SEND_MAX_TIMEOUT_MS = 3000;
    public static final int UNENROLL_CMD_THREAD_MAX_JOIN_TIMEOUT_MS = 1000;

    /**
     * Declaration order is not run order; handleDeactivationStage defines the order. The path is
     * started, unregisterGcm, clearBlackListFromKnox, removeExchangeAccounts, removeVpn,
     * removeWifi, stopServices, removeAppsFromDomains, notifyServer, then uninstallManagedApps on
     * Knox or cleanupGD otherwise, and finally cleanup and finished.
     */
    public enum DeactivationStage {
        started,
        startedDelayed,
        none,
        uninstallManagedAppsPostponed,
        finished,
        unregisterGcm,
        removeExchangeAccounts,
        cleanupPostponed,
        cleanup,
        cleanupGD,
        notifyServer,
        removeVpn,
        removeWifi,
        removeAppsFromDomains,
        clearBlackListFromKnox,
        uninstallManagedApps,
        stopServices
    }

    /**
     * Saves startedDelayed before scheduling anything, so isDeactivationPending and
     * restartDeactivation see a pending unenrollment even while the delay is still running.
     */
    public static void unenrollDelayed(long delay, final Context context, boolean isRemotelyTriggered) {
        Log.debug("UNENROLLMENT", "Handling delayed unenrollment, delay = " + delay + " ms");
        sIsDeactivationPending = true;
        final DeactivationStage stage = DeactivationStage.startedDelayed;
        DMPrefs.setUnenrollmentStage(context, stage);

        // A delay of zero or less skips scheduling; UnenrollReceiver calls this with 0 when the
        // delayed intent arrives.
        if (delay <= 0) {
            unenrollAgent(context, isRemotelyTriggered);
        } else {
            final List<Action> actions = new ArrayList<>();
            actions.add(new UnenrollAction(isRemotelyTriggered));

            // The OrNode fires the rule on either a boot or the DELAYED_UNENROLL intent, so a
            // reboot before the delay ends also starts unenrollment.
            List<ConditionNode> conditions = new ArrayList<>();
            conditions.add(new BootNode());
            conditions.add(new CustomIntentActionNode("com.teldelio.sentinel.android.mobileagent.policy.events.DELAYED_UNENROLL"));

            PolicyRule rule;
            SentinelSqliteOpenHelper helper = null;
            // Each OpenHelperManager.getHelper is paired with releaseHelper in the finally block,
            // and only when a helper was actually obtained.
            try {
                helper =
                        OpenHelperManager.getHelper(context.getApplicationContext(),
                                SentinelSqliteOpenHelper.class);

                rule = new PolicyRule(DELAYED_UNENROLL_ID,
                        new OrNode(conditions), actions, 0);

                PolicyEngineService.registerRule(context, rule,
                        helper.getPolicyRuleEntityDao(),
                        helper.getEventListenerDao());
            } catch (Exception e) {
                // If the rule cannot be built or registered, unenrollment runs at once instead of
                // being delayed, and the intent below is never scheduled.
                Log.warning("UNENROLLMENT", "error setting up delayed unenroll", e);
                new UnenrollAction(isRemotelyTriggered).exec(context, null);
                return;
            } finally {
                if (helper != null) {
                    OpenHelperManager.releaseHelper();
                }
            }

            // Schedules the DELAYED_UNENROLL intent for delay ms from now. Its action matches the
            // rule's CustomIntentActionNode and is the action UnenrollReceiver handles.
            new DelayedIntentAction("com.teldelio.sentinel.android.mobileagent.policy.events.DELAYED_UNENROLL", delay).exec(context, null);
        }
    }

    /**
     * Returns the in-memory flag when it is set or when there is no context to read prefs with; a
     * null context with the flag clear gives false. Otherwise a stored stage other than none or
     * finished counts as pending, for example startedDelayed after a restart.
     */
    public static boolean isDeactivationPending(Context context) {
        if (sIsDeactivationPending || context == null) {
            return sIsDeactivationPending;
        } else {
            DeactivationStage stage = DMPrefs.getUnenrollmentStage(context);
            return !stage.equals(DeactivationStage.none) &&
                    !stage.equals(DeactivationStage.finished);
        }
    }
     /**
      * Restarts deactivation process from its last stage.
      * Note: does nothing if there is no deactivation pending in DMPrefs.
      *
      * @param  context Activity context
     */
    public static void restartDeactivation(Context context) {
        // Resumes with isRemotelyTriggered set to false, so if the stored stage is at or before
        // notifyServer, the unenroll command is sent to the server. Cleanup postponement stays
        // allowed.
        Log.debug("UNENROLLMENT", "Restarting unenrollment");
        DeactivationStage stage = DMPrefs.getUnenrollmentStage(context);
        if (!stage.equals(DeactivationStage.none)
                && !stage.equals(DeactivationStage.finished)) {
            unenrollAgentFromStage(context, false, stage, true);
        } else {
            Log.debug("UNENROLLMENT", "Skipping deactivation");
        }
    }

    /**
     * Convenience overload that allows cleanup to be postponed until GD authorization.
     */
    public static void unenrollAgent(Context context, boolean isRemotelyTriggered) {
        Log.debug("UNENROLLMENT", "Handling unenrollment");
        unenrollAgent(context, isRemotelyTriggered, true);
    }

    /**
     * Always starts from started and overwrites any stored stage, including startedDelayed. It is
     * synchronized on the class, like unenrollAgentFromStage.
     */
    public synchronized static void unenrollAgent(Context context,
                                                  boolean isRemotelyTriggered,
                                                  boolean isCleanupPostponeAllowed) {
        Log.debug("UNENROLLMENT", "Handling unenrollment, isCleanupPostponeAllowed=" + isCleanupPostponeAllowed);
        unenrollAgentFromStage(context,
                               isRemotelyTriggered,
                               DeactivationStage.started,
                               isCleanupPostponeAllowed);
    }

    /**
     *
     * @param context Activity context
     * @return success or error
     */
    public static boolean clearApplicationData(Context context) {
        // Deletes every top-level entry in the app data directory except logs, lib and the Knox
        // enforcement folder. Returns false if any deletion failed.
        ArrayList<String> appData = new ArrayList<String>();
        appData.add("logs");
        appData.add(LIB_DIR);
        appData.add(GoodAppsSwitch.getEnforceGoodForKnoxFolder(context));

        return removeInternalFiles(appData);
    }

	/**
	 * Clear GD files but keep logs, databases, shared prefs and lib
	 * @param context Activity context
	 */
	public static void clearGdFiles(Context context) {
		// First pass: deletes top-level entries but keeps logs, databases, shared prefs, lib and
		// the Knox folder.
		List<String> filesToSkip = new ArrayList<String>();
        filesToSkip.add("logs");
		filesToSkip.add(DATABASES_LOCATION_DIR);
		filesToSkip.add(SHARED_PREFS_DIR);
        filesToSkip.add(LIB_DIR);
        filesToSkip.add(GoodAppsSwitch.getEnforceGoodForKnoxFolder(context));

		removeInternalFiles(filesToSkip);

		File databases = new File(getFilesLocation(), DATABASES_LOCATION_DIR);

		// Second pass: the same list is reused to empty the databases directory, keeping only
		// "database" and "database-journal".
		filesToSkip.clear();
		filesToSkip.add("database");
		filesToSkip.add("database-journal");

		removeInternalFiles(databases, filesToSkip);
	}

     /**
      * Walks from the parent of the cache directory, which is the same root getFilesLocation
      * normally returns. Produces one line per entry, for example "* files\n |- a.txt\n" for a
      * file a.txt inside files. cleanup logs this tree.
      */
     public static String listAllGaFiles() {
        final StringBuilder sb = new StringBuilder();
        final Context context = GoodAgentApplication.getInstance();
        final String path = context.getCacheDir().getParent();
        final File root = new File(path);
        listSubFiles(sb, root.listFiles(), 0);
        return sb.toString();
     }
     /**
      * Depth grows by one per directory. A null array from listFiles, such as for an unreadable
      * directory, is skipped.
      */
     private static void listSubFiles(StringBuilder sb, File[] files, int level) {
        if (files!=null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    writeDir(sb, file.getName(), level);
                    listSubFiles(sb, file.listFiles(), level + 1);
                } else {
                    writeFile(sb, file.getName(), level);
                }
            }
        }
    }
     private static void writeDir(StringBuilder sb, String filename, int level) {
        for (int i = 0; i < level; i++) {
            sb.append(FILE_LEVEL_SEPARATOR);
        }
        sb.append(DIRECTORY_PREFIX).append(getShortName(filename)).append(LINE_SEPARATOR);
    }
     private static void writeFile(StringBuilder sb, String filename, int level) {
        for (int i = 0; i < level; i++) {
            sb.append(FILE_LEVEL_SEPARATOR);
        }
        sb.append(FILE_PREFIX).append(getShortName(filename)).append(LINE_SEPARATOR);
    }
    /**
     * Example: the 25-character name "abcdefghijklmnopqrstuvwxy" becomes
     * "...fghijklmnopqrstuvwxy", which is substring(5), the last 20 characters.
     */
    private static String getShortName(String filename) {
        if (filename.length()>MAX_FILE_NAME_LENGTH) {
            filename = "..." + filename.substring(filename.length() - MAX_FILE_NAME_LENGTH);
        }
        return filename;
     }
    /**
     * True only when a deactivation is pending and the platform strategy reports pending apps; the
     * Knox strategy always answers false.
     */
    public static boolean isManagedAppWithAutoRemovePending(Context context) throws IOException, SQLException {
        return isDeactivationPending(context) &&
                newManagedAppUninstaller(context).isManagedAppPendingToRemove();
    }

	/**
	 *
	 * @param filesToSkip files which shouldn't be removed
	 * @return success or error
	 */
	private static boolean removeInternalFiles(List<String> filesToSkip) {
		// The base directory is the app data directory from getFilesLocation.
		return removeInternalFiles(getFilesLocation(), filesToSkip);
	}

	/**
	 * Removes GD files from given directory
	 *
	 * @param dir directory
	 * @param filesToSkip files which shouldn't be removed
	 * @return success or error
	 */
	private static boolean removeInternalFiles(File dir, List<String> filesToSkip) {
		// Only direct children are matched against filesToSkip, by exact name.
		// FileUtils.forceDelete removes a matched directory with all its contents. A failed
		// deletion is logged and turns the result to false, but the loop goes on with the
		// remaining entries.
		boolean result = true;
		if (dir.exists()) {
			String[] children = dir.list();

				for (String child : children) {
					if (filesToSkip != null && filesToSkip.contains(child)) continue;

					try {
						String filePath = dir.getAbsolutePath() + "/" + child;
						Log.debug("UNENROLLMENT", "Deleting: " + filePath);
						File fileToRemove = new File(filePath);
						FileUtils.forceDelete(fileToRemove);
					} catch (IOException e) {
						Log.error("UNENROLLMENT", "Could not delete file: " + e.getMessage());
						result = false;
					}

				}
		}

		return result;
	}

	/**
	 *
	 * @return files location
	 */
	private static File getFilesLocation() {
		// Uses the parent of the cache directory, falls back to the parent of the files directory,
		// and returns null if both are null.
		File internalFiles = null;
		File cache = GoodAgentApplication.getInstance().getCacheDir();

		if (cache != null) {
			internalFiles = new File(cache.getParent());
		} else {
			File filesDir = GoodAgentApplication.getInstance().getFilesDir();
			if (filesDir != null) {
				internalFiles = new File(filesDir.getParent());
			}
		}
		return internalFiles;
	}

    /**
     * Knox strategy: calls executePendingTask(false) with no listener set, then goes straight to
     * cleanup whether or not that call throws. It reports no pending apps.
     */
    private static class SamsungManagedAppsUninstallStrategy extends ManagedAppsUninstallStrategy {
        public SamsungManagedAppsUninstallStrategy(Context context, DeactivationAppsUninstaller uninstaller) {
            super(context, uninstaller);
        }

        @Override
        public boolean isManagedAppPendingToRemove() {
            return false;
        }

        @Override
        DeactivationStage uninstallManagedApps() {
            try {
                mUninstaller.executePendingTask(false);
            } catch (Exception e) {
                Log.error(e.getMessage());
            }

            return DeactivationStage.cleanup;
        }
    }

    /**
     * Stock strategy: hands the uninstall to an asynchronous listener and returns
     * uninstallManagedAppsPostponed, which makes unenrollAgentFromStage return. The listener later
     * restarts the loop at cleanup.
     */
    private static class StockManagedAppsUninstallStrategy extends ManagedAppsUninstallStrategy {
        public StockManagedAppsUninstallStrategy(Context context, DeactivationAppsUninstaller uninstaller) {
            super(context, uninstaller);
        }

        @Override
        public boolean isManagedAppPendingToRemove() throws IOException, SQLException {
            return mUninstaller.isManagedAppPending();
        }

        @Override
        public DeactivationStage uninstallManagedApps() {
            // The listener is set before executePendingTask runs, so a callback fired during that
            // call is not lost. Both success and error continue to cleanup with
            // isRemotelyTriggered false, and that value is what cleanup later passes to
            // DeviceAdminComponent.unenroll.
            mUninstaller.setOnAppsUninstallFinishedListener(new DeactivationAppsUninstaller.IOnAppsUninstallFinishedListener() {
                @Override
                public void onAppsUninstallFinished() {
                    DeactivationUtils.unenrollAgentFromStage(mContext, false,
                            DeactivationStage.cleanup,
                            true);
                }

                @Override
                public void onAppsUninstallError() {
                    Log.error("Failed to uninstall all managed apps!");
                    DeactivationUtils.unenrollAgentFromStage(mContext, false,
                            DeactivationStage.cleanup,
                            true);
                }
            });

            try {
                mUninstaller.executePendingTask(true);
            } catch (Exception e) {
                // If the task cannot even start, no callback is expected, so the loop goes on to
                // cleanup directly.
                Log.error(e.getMessage());
                return DeactivationStage.cleanup;
            }

            return DeactivationStage.uninstallManagedAppsPostponed;
        }
    }

    /**
     * Holds the uninstaller and context shared by both strategies; newManagedAppUninstaller picks
     * the subclass for each call.
     */
    private static abstract class ManagedAppsUninstallStrategy {
        protected DeactivationAppsUninstaller mUninstaller;
        protected Context mContext;

        public ManagedAppsUninstallStrategy(Context context, DeactivationAppsUninstaller uninstaller) {
            mUninstaller = uninstaller;
            mContext = context;
        }

        public abstract boolean isManagedAppPendingToRemove() throws IOException, SQLException;
        abstract DeactivationStage uninstallManagedApps();
    }

    /**
     * Before each step, the stage is saved so a crash resumes at that step. cleanup, finished and
     * cleanupPostponed are not saved here; the postponement branch below saves cleanup itself.
     */
    private synchronized static void unenrollAgentFromStage(Context context,
                                                            boolean isRemotelyTriggered,
                                                            DeactivationStage startFromStage,
                                                            boolean isCleanupPostponeAllowed) {
        Log.debug("UNENROLLMENT", "Deactivating from stage: " + startFromStage.name());

        // A stage of none means there is nothing to resume.
        if (startFromStage.equals(DeactivationStage.none)) {
            return;
        }
        sIsDeactivationPending = true;
        DeactivationStage currentStage = startFromStage;
        do {
            try {
                if (currentStage != DeactivationStage.cleanup &&
                    currentStage != DeactivationStage.finished &&
                    currentStage != DeactivationStage.cleanupPostponed) {
                    DMPrefs.setUnenrollmentStage(context, currentStage);
                }

                // When postponing is allowed, this saves cleanup and returns, so a later
                // restartDeactivation runs cleanup again. When it is not allowed, cleanup runs
                // now. Either way the deactivate-on-authorized flag, already set by the cleanup
                // step, makes the next cleanup run for real, so cleanup is postponed at most once.
                if (currentStage == DeactivationStage.cleanupPostponed) {
                    if (isCleanupPostponeAllowed) {
                        Log.debug("UNENROLLMENT",
                                  "Deactivation and clearing data uninstallManagedAppsPostponed - returning");
                        DMPrefs.setUnenrollmentStage(context, DeactivationStage.cleanup);
                        return;
                    }
                    Log.debug("UNENROLLMENT",
                            "Deactivation and clearing data postpone skipped as not allowed");
                    currentStage = DeactivationStage.cleanup;
                    DMPrefs.setUnenrollmentStage(context, currentStage);
                }

                currentStage = handleDeactivationStage(context, currentStage, isRemotelyTriggered);

                Log.debug("UNENROLLMENT", "Next deactivation stage set to: " + currentStage.name());

                // This return leaves the rest to the stock uninstall listener, or to a later
                // restartDeactivation after the app restart in cleanupGD.
                if(currentStage.equals(DeactivationStage.uninstallManagedAppsPostponed)) {
                    return;
                }

            } catch (Exception e) {
                // currentStage keeps its value here, so the loop runs the same stage again.
                Log.error("UNENROLLMENT", "Error while handling deactivation step: " + currentStage.name() + ", error: " + e.getMessage());
            }
        } while (!currentStage.equals(DeactivationStage.finished));

        // Reached with finished when the loop exits normally; the early returns above skip this.
        if(currentStage.equals(DeactivationStage.finished)) {
            stopApplication(context);
        }
    }

    /**
     * Performs one stage's side effects and returns the next stage. Most step helpers catch their
     * own exceptions, so a failed step still moves on; exceptions from stopServices, clearGdFiles
     * or the strategies go up to unenrollAgentFromStage.
     */
    private synchronized static DeactivationStage handleDeactivationStage(Context context, DeactivationStage stage, boolean isRemotelyTriggered) {
        DeactivationStage nextStage;

        switch (stage) {
            case startedDelayed:
                nextStage = DeactivationStage.started;
                break;
            case started:
                nextStage = DeactivationStage.unregisterGcm;
                break;
            case unregisterGcm:
                unregisterFromGcm(context);
                nextStage = DeactivationStage.clearBlackListFromKnox;
                break;
            case clearBlackListFromKnox:
                try {
                    AppSharedState.getGoodAgentComponent().provideBlackWhiteListScanner().cleanup();
                } catch (Exception e) {
                    Log.warning("UNENROLLMENT", e.getMessage());
                }
                nextStage = DeactivationStage.removeExchangeAccounts;
                break;
            case removeExchangeAccounts:
                removeExchangeAccounts(context);
                nextStage = DeactivationStage.removeVpn;
                break;
            case removeVpn:
                removeVpnProfiles(context);
                nextStage = DeactivationStage.removeWifi;
                break;
            case removeWifi:
                removeWifiProfiles(context);
                nextStage = DeactivationStage.stopServices;
                break;
            case stopServices:
                stopServices(context);
                nextStage = DeactivationStage.removeAppsFromDomains;
                break;
            case removeAppsFromDomains:
                removeAppsFromDomains(context);
                nextStage = DeactivationStage.notifyServer;
                break;
            case notifyServer:
                notifyServerIfNecessary(context, isRemotelyTriggered);
                // Knox devices go to managed-app removal and skip cleanupGD. Other devices clear
                // GD files first and come back to uninstallManagedApps after the app restart.
                nextStage = KnoxDeviceCheck.isKnoxDevice(context) ?
                        DeactivationStage.uninstallManagedApps :
                        DeactivationStage.cleanupGD;
                break;
            case uninstallManagedApps:
                nextStage = DeactivationUtils.uninstallManagedApps(context);
                break;
            case uninstallManagedAppsPostponed:
                nextStage = DeactivationStage.uninstallManagedApps;
                break;
            case cleanupGD:
                // clean DM and GD files
                clearGdFiles(context);
                // uninstallManagedAppsPostponed is saved before restartApp, so a later
                // restartDeactivation resumes at uninstallManagedApps. Returning the same stage
                // also makes the loop return.
                DMPrefs.setUnenrollmentStage(context, DeactivationStage.uninstallManagedAppsPostponed);
                AgentUtils.restartApp(context, true);
                nextStage = DeactivationStage.uninstallManagedAppsPostponed;
                break;
            case cleanupPostponed:
                // unenrollAgentFromStage handles cleanupPostponed before calling this method, so
                // this branch only keeps the stage unchanged.
                nextStage = DeactivationStage.cleanupPostponed;
                break;
            case cleanup:
                boolean appEnrollmentFinished = DMPrefs.getDMStatePrefs(context).getBoolean("application_enrollment_finished", false);
                boolean isUnenrollAfterAppEnrollmentFinished = DMPrefs.isDeactivateOnAuthorized(context);
                boolean isStartupCorporateEnrollment = DMPrefs.isStartupCorporateEnrollment(context);

                // Cleanup is postponed only during a startup corporate enrollment whose app
                // enrollment has not finished and when no postponement is recorded yet. Example:
                // finished=false, flag=false, startup=true gives postponement and sets the flag;
                // the next cleanup sees the flag true and runs cleanup.
                if (!appEnrollmentFinished && !isUnenrollAfterAppEnrollmentFinished && isStartupCorporateEnrollment) {
                    Log.debug("UNENROLLMENT", "Detected GD auth in progress - waiting until onAuthorized().");
                    DMPrefs.setDeactivateOnAuthorized(context, true);
                    nextStage = DeactivationStage.cleanupPostponed;
                } else {
                    cleanup(context, isRemotelyTriggered);
                    nextStage = DeactivationStage.finished;
                }
                break;
            case finished:
                nextStage = DeactivationStage.finished;
                break;
            default:
                // Only none reaches this branch, since every other stage has its own case.
                nextStage = DeactivationStage.none;
                break;
        }
        return nextStage;
    }

    /**
     * Stops KeepAliveService.
     */
    private static void stopServices(Context context) {
        Intent srv = new Intent(context, KeepAliveService.class);
        context.stopService(srv);
    }

    private static DeactivationStage uninstallManagedApps(Context context) {
        return newManagedAppUninstaller(context).uninstallManagedApps();
    }

    /**
     * The strategy is chosen anew on each call from KnoxDeviceCheck.isKnoxDevice.
     */
    private static ManagedAppsUninstallStrategy newManagedAppUninstaller(Context context) {
        DeactivationAppsUninstaller uninstaller = AppSharedState.getGoodAgentComponent().getDeactivationAppsUninstaller();
        return KnoxDeviceCheck.isKnoxDevice(context) ?
                new SamsungManagedAppsUninstallStrategy(context, uninstaller) :
                new StockManagedAppsUninstallStrategy(context, uninstaller);
    }

    /**
     * Called once the loop reaches finished, with restartApp's second argument false; cleanupGD
     * passes true.
     */
    private static void stopApplication(Context context) {
        Log.debug("UNENROLLMENT","");
        AgentUtils.restartApp(context, false);
    }

    /**
     * Each step has its own try block, so one failure does not skip the rest. The order is device
     * admin, DM prefs, preference helper, administration prefs, app data files, and then Knox
     * deactivation.
     */
    private static void cleanup(Context context, boolean isRemotelyTriggered) {
        try {
            Log.debug("UNENROLLMENT","Disabling device admin");
            // Unenrolling the device admin is skipped when DeviceAdminComponent reports it
            // inactive.
            if (DeviceAdminComponent.isInactive(context)) {
                Log.debug("UNENROLLMENT",
                        "No active admin detected or already disabled - disabling device admin skipped");
            } else {
            	DeviceAdminComponent.unenroll(context, isRemotelyTriggered);
            }
        } catch (Exception cce) {
            Log.warning("UNENROLLMENT","Exception while disabling device admin", cce);
        }

        try {
            Log.debug("UNENROLLMENT","Clearing DM prefs");
            DMPrefs.clearAllDmPrefs(context);
        } catch (Exception cce) {
            Log.warning("UNENROLLMENT","Exception while clearing DM prefs", cce);
        }

        try {
            Log.debug("UNENROLLMENT","Clearing Prefs prefs");
            PreferenceHelper.clearAll(context);
        } catch (Exception cce) {
            Log.warning("UNENROLLMENT","Exception while clearing Prefs prefs", cce);
        }

        try {
            Log.debug("UNENROLLMENT","Clearing MDM prefs");
            AdministrationPreferences.clearAll(context);
        } catch (Exception cce) {
            Log.warning("UNENROLLMENT","Exception while clearing MDM prefs", cce);
        }

        try {
            Log.debug("UNENROLLMENT","Clearing app data");
            final int retries = 10;
            boolean success = false;
            // The counter runs from 10 down to 0, which allows up to 11 attempts. After the first
            // failure i is 10, so the log reports 9 retries remaining.
            for (int i = retries; i>=0; i--) {
                // The assignment inside the condition keeps the last result for the success check
                // below.
                if (success = clearApplicationData(context)) {
                    break;
                }
                Log.debug("UNENROLLMENT", "Problem while clearing app data. Retries remaining: "+(i-1));
            }
            if (success) {
                Log.debug("UNENROLLMENT","Successfully cleared app data");
                // Logs what is left on disk after a successful clear.
                Log.debug("UNENROLLMENT", "List of GA files:\n" + listAllGaFiles());
            }
        } catch (Exception cce) {
            Log.warning("UNENROLLMENT","Exception while clearing app data", cce);
        }

        try {
            // The cast expects the application object to be an AppSharedState; a
            // ClassCastException is caught and logged like any other failure.
            AppSharedState applicationObject = (AppSharedState) context.getApplicationContext();
            if (applicationObject.getSetupState().isKnoxActivated()) {
                Log.debug("UNENROLLMENT","Deactivating KNOX");
                DomainControl.getInstance(context).deactivateGoodKnox();
            }
        } catch (Exception cce) {
            Log.warning("UNENROLLMENT","Exception while deactivating knox domain", cce);
        }
    }

    /**
     * The server is told about the unenrollment only when isRemotelyTriggered is false.
     */
    private static void notifyServerIfNecessary(Context context, boolean isRemotelyTriggered) {
        Log.debug("UNENROLLMENT","");
        if (!isRemotelyTriggered)
            sendUnenrollCmd(context);
    }

    private static void sendUnenrollCmd(final Context context) {
        // The worker stores and posts the command, then takes lock only to mark itself done and
        // notify. The caller waits at most 3000 ms for that, then 1000 ms more for the thread to
        // end, so deactivation moves on even if the post hangs. The worker is not stopped after a
        // timeout.
        final Object lock = new Object();
        // A one-element array gives the anonymous Runnable a mutable flag, since captured locals
        // must be final.
        final boolean[] done = {false};
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UnenrollCmd cmd = new UnenrollCmd();
                    Command cmdWrapper = new Command();
                    // The command is wrapped with a random UUID, the UnenrollCmd class name as its
                    // type, and a Gson JSON payload.
                    cmdWrapper.setUuid(UUID.randomUUID());
                    cmdWrapper.setType(UnenrollCmd.class.getName());
                    cmdWrapper.setPayload(new Gson().toJson(cmd));
                    // The command is put in the command store before it is posted.
                    DMCommandStorageUtils.getInstance(context).addCommandToCommandStore(cmdWrapper);
                    Log.debug("UNENROLLMENT", "Sending unenroll command to server");
                    // run() is called directly, so the post happens on this worker thread rather
                    // than on a new one.
                    new PostCommandRunnable(cmdWrapper, context).run();

                } catch (Exception e) {
                    Log.error("UNENROLLMENT",
                            "Error while sending UnenrollCmd " + e.getMessage());

                } finally {
                    synchronized(lock) {
                        done[0] = true;
                        lock.notifyAll();
                    }
                }
            }
        });
        thread.start();
        try {
            synchronized(lock) {
                // Checking done under the lock avoids waiting the full timeout when the worker
                // already called notifyAll before this thread took the lock.
                if (!done[0]) {
                    lock.wait(UNENROLL_CMD_SEND_MAX_TIMEOUT_MS);
                }
            }
            thread.join(UNENROLL_CMD_THREAD_MAX_JOIN_TIMEOUT_MS);
        } catch (InterruptedException e) {
            Log.error("UNENROLLMENT",
                    "Error while waiting for send UnenrollCmd " + e.getMessage());
        }
    }

    /**
     * Apps are removed from domains only when the setup state reports premium Knox compatibility;
     * any error is logged and swallowed.
     */
    private static void removeAppsFromDomains(final Context context) {
        Log.debug("UNENROLLMENT","");
        try {
            AppSharedState applicationObject = (AppSharedState) context.getApplicationContext();
            if (applicationObject.getSetupState().isDevicePremiumKnoxCompatible()) {

                DomainControl.getInstance(context).removeAllAppsFromDomain();
            }
        } catch (Exception e) {
            Log.error("UNENROLLMENT", "Error while removing apps from domains " + e.getMessage());
        }
    }

    /**
     * Like the VPN, Exchange and GCM helpers below, this logs and swallows errors, so the stage
     * sequence always moves on.
     */
    private static void removeWifiProfiles(Context context) {
        Log.debug("UNENROLLMENT","");
        try {
            CommandExecutorUtils.removeAllWifiProfiles(context);
        } catch (Exception e) {
            Log.error("UNENROLLMENT",
                    "Error while removing WiFi profiles " + e.getMessage());
        }
    }

    private static void removeVpnProfiles(Context context) {
        Log.debug("UNENROLLMENT","");
        try {
            CommandExecutorUtils.removeAllVPNProfiles(context);
        } catch (Exception e) {
            Log.error("UNENROLLMENT",
                    "Error while removing VPN profiles " + e.getMessage());
        }
    }

    private static void removeExchangeAccounts(Context context) {
        Log.debug("UNENROLLMENT","");
        try {
            CommandExecutorUtils.removeAllExchangeAccounts(context);
        } catch (Exception e) {
            Log.error("UNENROLLMENT",
                    "Error while removing exchange accounts " + e.getMessage());
        }
    }

    private static void unregisterFromGcm(Context context) {
        Log.debug("UNENROLLMENT","");
        try {
            CommandExecutorUtils.getGcmHelper(context).unregister();
        } catch (Exception e) {
            Log.error("UNENROLLMENT",
                    "Error while unregistering from GCM " + e.getMessage());
        }
    }

}
