/*
 * Receives device-management commands from the server, runs each one through an executor chosen by
 * its type, and uploads the stored results. All network work goes through one single-thread
 * executor. GetCommandRunnable fetches a command and calls executeCommand, which runs it, uploads
 * every stored result, then queues the next fetch while the server reports more. Commands created
 * locally are persisted and posted through PostCommandRunnable, with this class as its callback.
 * On a network error the executor is paused and a retry scheduler is started until
 * checkForConnectionAndResumeIfConnected sees a connection. init must run before getInstance, and
 * start only acts once the device is enrolled.
 */
package com.solmetro.android.gdmdm.command.manager;

import android.content.Context;

import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.teldelio.sentinel.android.platforms.KnoxDeviceCheck;
import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.gdagent.RetryNetworkConnectionScheduler;
import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.gdmdm.command.executor.ICommandExecutor;
import com.solmetro.android.gdmdm.command.executor.UnsupportedCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.device.AddExchangeAccountCmdExecutor;
import com.solmetro.android.gdmdm.command.executor.device.AddWifiProfileCmdExecutor;
import com.solmetro.android.gdmdm.command.executor.device.AttestationCmdExecutor;
import com.solmetro.android.gdmdm.command.executor.device.ClearPasswordCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.device.EnforceGoodForKnoxModeCmdExecutor;
import com.solmetro.android.gdmdm.command.executor.device.GetAndroidRestrictionsCmdExecutor;
import com.solmetro.android.gdmdm.command.executor.device.GetDeviceInfoCmdExecutor;
import com.solmetro.android.gdmdm.command.executor.device.GetDeviceStatusCmdExecutor;
import com.solmetro.android.gdmdm.command.executor.device.GetExchangeAccountCmdExecutor;
import com.solmetro.android.gdmdm.command.executor.device.GetKnoxRestrictionsCmdExecutor;
import com.solmetro.android.gdmdm.command.executor.device.GetSecurityInfoCmdExecutor;
import com.solmetro.android.gdmdm.command.executor.device.GetWifiProfileCmdExecutor;
import com.solmetro.android.gdmdm.command.executor.device.InstallAppCmdExecutor;
import com.solmetro.android.gdmdm.command.executor.device.KnoxLicensesReceiverExecutor;
import com.solmetro.android.gdmdm.command.executor.device.LockCmdExecutor;
import com.solmetro.android.gdmdm.command.executor.device.RemoveExchangeAccountCmdExecutor;
import com.solmetro.android.gdmdm.command.executor.device.RemoveWifiProfileCmdExecutor;
import com.solmetro.android.gdmdm.command.executor.device.SetAndroidRestrictionsCmdExecutor;
import com.solmetro.android.gdmdm.command.executor.device.SetAppInfoCmdExecutor;
import com.solmetro.android.gdmdm.command.executor.device.SetBlackWhiteListSettingPackagesExecutor;
import com.solmetro.android.gdmdm.command.executor.device.SetBlacklistPackagesExecutor;
import com.solmetro.android.gdmdm.command.executor.device.SetGCMConfigExecutor;
import com.solmetro.android.gdmdm.command.executor.device.SetGoodForKnoxStateCmdExecutor;
import com.solmetro.android.gdmdm.command.executor.device.SetKnoxRestrictionsCmdExecutor;
import com.solmetro.android.gdmdm.command.executor.device.SetMdmPrivilegesExecutor;
import com.solmetro.android.gdmdm.command.executor.device.SetPasswordRestrictionsExecutor;
import com.solmetro.android.gdmdm.command.executor.device.SetWhiteListPackagesExecutor;
import com.solmetro.android.gdmdm.command.executor.device.UnenrollCmdExecutor;
import com.solmetro.android.gdmdm.command.executor.device.UninstallAppCmdExecutor;
import com.solmetro.android.gdmdm.command.executor.device.UpdateExchangeAccountCmdExecutor;
import com.solmetro.android.gdmdm.command.executor.device.UpdateWifiProfileCmdExecutor;
import com.solmetro.android.gdmdm.command.executor.device.VPNProfileCmdExecutor;
import com.solmetro.android.gdmdm.command.executor.device.WipeCmdExecutor;
import com.solmetro.android.gdmdm.command.storage.DMCommandStorageUtils;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.utils.PausableSingleThreadExecutor;
import com.solmetro.android.goodagent.core.utils.Utils;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.app.command.InstallAppCmd;
import com.solmetro.mdm.android.app.command.QueryAppInfoCmd;
import com.solmetro.mdm.android.app.command.SetAppInfoCmd;
import com.solmetro.mdm.android.app.command.SetBlackListPackages;
import com.solmetro.mdm.android.app.command.SetBlacklistWhitelistSettingCmd;
import com.solmetro.mdm.android.app.command.SetWhiteListPackages;
import com.solmetro.mdm.android.app.command.UninstallAppCmd;
import com.solmetro.mdm.android.attestation.command.SetFrequencyCmd;
import com.solmetro.mdm.android.attestation.command.SetNonceCmd;
import com.solmetro.mdm.android.attestation.command.UpdateStatusCmd;
import com.solmetro.mdm.android.device.ClearPwdCmd;
import com.solmetro.mdm.android.device.EnforceGoodForKnoxModeCmd;
import com.solmetro.mdm.android.device.GetDeviceInfoCmd;
import com.solmetro.mdm.android.device.GetDeviceStatusCmd;
import com.solmetro.mdm.android.device.LockCmd;
import com.solmetro.mdm.android.device.SetELMLicense;
import com.solmetro.mdm.android.device.SetGCMConfig;
import com.solmetro.mdm.android.device.SetGoodForKnoxStateCmd;
import com.solmetro.mdm.android.device.SetKLMLicense;
import com.solmetro.mdm.android.device.SetMdmPrivileges;
import com.solmetro.mdm.android.device.UnenrollCmd;
import com.solmetro.mdm.android.device.WipeCmd;
import com.solmetro.mdm.android.exchange.command.AddExchangeAccountCmd;
import com.solmetro.mdm.android.exchange.command.GetExchangeAccountCmd;
import com.solmetro.mdm.android.exchange.command.RemoveExchangeAccountCmd;
import com.solmetro.mdm.android.exchange.command.UpdateExchangeAccountCmd;
import com.solmetro.mdm.android.restriction.command.GetAndroidRestrictionsCmd;
import com.solmetro.mdm.android.restriction.command.GetKnoxRestrictionsCmd;
import com.solmetro.mdm.android.restriction.command.SetAndroidRestrictionsCmd;
import com.solmetro.mdm.android.restriction.command.SetKnoxRestrictionsCmd;
import com.solmetro.mdm.android.security.GetSecurityInfoCmd;
import com.solmetro.mdm.android.security.SetPasswordRestrictionsCmd;
import com.solmetro.mdm.android.vpn.command.AddVPNProfileCmd;
import com.solmetro.mdm.android.vpn.command.GetVPNProfileCmd;
import com.solmetro.mdm.android.vpn.command.RemoveVPNProfileCmd;
import com.solmetro.mdm.android.vpn.command.UpdateVPNProfileCmd;
import com.solmetro.mdm.android.wifi.command.AddWiFiProfileCmd;
import com.solmetro.mdm.android.wifi.command.GetWiFiProfileCmd;
import com.solmetro.mdm.android.wifi.command.RemoveWiFiProfileCmd;
import com.solmetro.mdm.android.wifi.command.UpdateWiFiProfileCmd;
import com.google.gson.Gson;
import com.braroria.dm.enrollment.EnrollmentManager;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.PUT;

public class CommandManager implements IPostCommandCallback {

	/**
	 * Static, so the stored-command replay in start happens at most once per process even if init
	 * builds a new instance. It stays false while the device is not enrolled, so a later start
	 * call can still do the replay.
	 */
	private static boolean mIsStarted = false;

	/**
	 * Holds results keyed by command uuid between an executor run and their upload. It is set in
	 * the constructor and can be replaced through setStorageProvider.
	 */
	private static DMCommandStorageUtils mStorageProvider;
	/**
	 * Maps a command type string, which is the fully qualified name of a command class, to the
	 * executor that handles it. It is rebuilt on each constructor call.
	 */
	private static HashMap<String, ICommandExecutor> mExecutors = null;
	private static CommandManager mInstance = null;
	/**
	 * Static and set first in the constructor, because the static buildCommandExecutorsMap reads
	 * it.
	 */
	private static Context mContext = null;

	// fetch one more command even when the last one reported no more commands
	private boolean mDoExtraGet = false;

	/**
	 * Retrofit interface for uploading one result. The non-void return type makes the call
	 * synchronous, so it blocks the executor thread until the server answers or a RetrofitError is
	 * thrown.
	 */
	public interface ICommandApiService {
		@Headers("Content-type: application/vnd.good.mdm.command.result.v0.1+json")
		@PUT("/android/mdm/result")
		Response handlePutCommandResultRequest(@Body CommandResult request);
	}

	/**
	 * Built lazily on the first upload from the configured endpoint, then reused by later uploads.
	 */
	private ICommandApiService mCommandApiService;
	
	/**
	 * Single worker thread, so fetches, posts and enqueued runnables run one at a time in
	 * submission order.
	 */
	private PausableSingleThreadExecutor mExecutorService = new PausableSingleThreadExecutor();
	
	/**
	 * Order matters: mContext is assigned before the storage lookup and the executor map, because
	 * both read it.
	 */
	private CommandManager(Context context) {
		mContext = context;
		setStorageProvider(DMCommandStorageUtils.getInstance(mContext));
		mExecutors = buildCommandExecutorsMap();
	}
	
	/**
	 * Each call builds a fresh instance and a fresh executor map; getInstance throws until this
	 * has run at least once.
	 */
	public static void init(Context context) {
		mInstance = new CommandManager(context);
	}

	public static synchronized CommandManager getInstance() {
		if(mInstance == null) {
			throw new IllegalStateException("You need to call CommandManager.init() first!");
		}

		return mInstance;
	}

	/**
	 * Seeds a result with the command's uuid and type so the upload can be matched to its command.
	 * When the uuid is null it stays unset and only a debug line is logged.
	 */
	public static CommandResult newCommandResult(Command command) {
		CommandResult commandResult = new CommandResult();
		if (null != command.getUuid()) {
			commandResult.setUuid(command.getUuid());
		} else {
			Log.debug("Null uuid for command = " + command.getType());
		}
		
		commandResult.setType(command.getType());
		return commandResult;
	}
	

	/**
	 * Keys are class names that processCommand matches against Command.getType(). Some executor
	 * instances serve several types, such as one attestation executor for the nonce, status and
	 * frequency commands, so any state such an instance holds is shared by those types. The
	 * SetKnoxRestrictionsCmd and GetKnoxRestrictionsCmd types are registered only when
	 * KnoxDeviceCheck.isKnoxDevice returns true. On other devices they find no entry and go to
	 * UnsupportedCommandExecutor.
	 */
	private static HashMap<String, ICommandExecutor> buildCommandExecutorsMap () {
		HashMap<String, ICommandExecutor> executors = new HashMap<String, ICommandExecutor>();

		if (KnoxDeviceCheck.isKnoxDevice(mContext)) {
			executors.put(SetKnoxRestrictionsCmd.class.getName(), new SetKnoxRestrictionsCmdExecutor(mContext));
			executors.put(GetKnoxRestrictionsCmd.class.getName(), new GetKnoxRestrictionsCmdExecutor(mContext));
		}

		KnoxLicensesReceiverExecutor klmApplyExec = new KnoxLicensesReceiverExecutor(mContext);
		executors.put(SetELMLicense.class.getName(), klmApplyExec);
		executors.put(SetKLMLicense.class.getName(), klmApplyExec);

		AttestationCmdExecutor attestationExec = new AttestationCmdExecutor(mContext);
		executors.put(SetNonceCmd.class.getName(), attestationExec);
		executors.put(UpdateStatusCmd.class.getName(), attestationExec);
		executors.put(SetFrequencyCmd.class.getName(), attestationExec);
		executors.put(SetGCMConfig.class.getName(), new SetGCMConfigExecutor(mContext));

		executors.put(SetPasswordRestrictionsCmd.class.getName(), new SetPasswordRestrictionsExecutor(mContext));
		executors.put(SetAndroidRestrictionsCmd.class.getName(), new SetAndroidRestrictionsCmdExecutor(mContext));

		executors.put(AddWiFiProfileCmd.class.getName(), new AddWifiProfileCmdExecutor(mContext));
		executors.put(RemoveWiFiProfileCmd.class.getName(), new RemoveWifiProfileCmdExecutor(mContext));
		executors.put(UpdateWiFiProfileCmd.class.getName(), new UpdateWifiProfileCmdExecutor(mContext));
		executors.put(GetWiFiProfileCmd.class.getName(), new GetWifiProfileCmdExecutor(mContext));

		executors.put(SetBlacklistWhitelistSettingCmd.class.getName(), new SetBlackWhiteListSettingPackagesExecutor(mContext));
		executors.put(SetBlackListPackages.class.getName(), new SetBlacklistPackagesExecutor(mContext));
		executors.put(SetWhiteListPackages.class.getName(), new SetWhiteListPackagesExecutor(mContext));

		executors.put(GetDeviceInfoCmd.class.getName(), new GetDeviceInfoCmdExecutor(mContext));
		executors.put(GetAndroidRestrictionsCmd.class.getName(), new GetAndroidRestrictionsCmdExecutor(mContext));
		executors.put(GetSecurityInfoCmd.class.getName(), new GetSecurityInfoCmdExecutor(mContext));
		GetDeviceStatusCmdExecutor getDeviceStatusCmdExecutor= new GetDeviceStatusCmdExecutor(mContext);
		executors.put(GetDeviceStatusCmd.class.getName(), getDeviceStatusCmdExecutor);
		executors.put(GetExchangeAccountCmd.class.getName(), getDeviceStatusCmdExecutor);

		executors.put(SetAppInfoCmd.class.getName(), new SetAppInfoCmdExecutor(mContext));

		VPNProfileCmdExecutor vpnExec = new VPNProfileCmdExecutor(mContext);
		executors.put(AddVPNProfileCmd.class.getName(), vpnExec);
		executors.put(UpdateVPNProfileCmd.class.getName(), vpnExec);
		executors.put(RemoveVPNProfileCmd.class.getName(), vpnExec);
		executors.put(GetVPNProfileCmd.class.getName(), vpnExec);

		executors.put(SetMdmPrivileges.class.getName(), new SetMdmPrivilegesExecutor(mContext));
		executors.put(LockCmd.class.getName(), new LockCmdExecutor(mContext));
		executors.put(WipeCmd.class.getName(), new WipeCmdExecutor(mContext));
		executors.put(UnenrollCmd.class.getName(), new UnenrollCmdExecutor(mContext));

		executors.put(AddExchangeAccountCmd.class.getName(), new AddExchangeAccountCmdExecutor(mContext));
		executors.put(UpdateExchangeAccountCmd.class.getName(), new UpdateExchangeAccountCmdExecutor(mContext));
		executors.put(RemoveExchangeAccountCmd.class.getName(), new RemoveExchangeAccountCmdExecutor(mContext));
		executors.put(GetExchangeAccountCmd.class.getName(), new GetExchangeAccountCmdExecutor(mContext));

		executors.put(ClearPwdCmd.class.getName(), new ClearPasswordCommandExecutor(mContext));
		executors.put(SetGoodForKnoxStateCmd.class.getName(), new SetGoodForKnoxStateCmdExecutor(mContext));
		executors.put(UninstallAppCmd.class.getName(),  new UninstallAppCmdExecutor(mContext));
		executors.put(InstallAppCmd.class.getName(),  new InstallAppCmdExecutor(mContext));
		executors.put(EnforceGoodForKnoxModeCmd.class.getName(),  new EnforceGoodForKnoxModeCmdExecutor(mContext));


		return executors;
	}


	public boolean shouldDoExtraGet() {
		return mDoExtraGet;
	}

	/**
	 * executeCommand clears this flag the first time it uses it, so each call with true buys a
	 * single extra fetch.
	 */
	public void setShouldDoExtraGet(boolean doExtraGet) {
		mDoExtraGet = doExtraGet;
	}

	public void setStorageProvider(DMCommandStorageUtils storageProvider) {
		mStorageProvider = storageProvider;
	}

	/**
	 * Replays every command left in the command store, for example after a restart. Each JSON
	 * string is parsed with Gson and passed to sendCommandToServer, which stores it and queues a
	 * post. Nothing happens before enrollment or after the first run that did the replay.
	 */
	public void start() {
		if (!mIsStarted && EnrollmentManager.getEnrollState(mContext).equals(EnrollmentState.ENROLLED)) {
			ArrayList<String> list = DMCommandStorageUtils.getInstance(mContext).readCommandStore();
			Gson gson = new Gson();
			for (String commandStr : list) {
				Command command = gson.fromJson(commandStr, Command.class);
				sendCommandToServer(command);
			}

			mIsStarted = true;
		}
	}

	/**
	 * Blocks the caller while the executor drains; the time limits are in
	 * shutdownAndAwaitTermination.
	 */
	public void stop() {
		shutdownAndAwaitTermination();
	}
	
	/**
	 * Only queues the fetch; the request runs later on the executor thread, after any work already
	 * queued.
	 */
	public void getNextCommandFromServer(Context context) {
		Log.debug();
		mExecutorService.submit(new GetCommandRunnable(this, context));
	}

	/**
	 * The result stays stored under its uuid until putCommandResultToServer uploads it and removes
	 * it.
	 */
	public void addResultToStorageProvider(CommandResult result) {
		mStorageProvider.addResult(result.getUuid(), result);
	}
	
	/**
	 * Lets other code run work on the same command thread, in order with fetches and posts.
	 */
	public void enqueueRunnable(Runnable runnable){
		mExecutorService.submit(runnable);
	}

	/**
	 * Runs on the executor thread when called from GetCommandRunnable, so the next fetch it queues
	 * starts only after this method returns. Example: with hasMoreCommand false and the extra-get
	 * flag true, one more fetch is queued and the flag is cleared. A following reply with
	 * hasMoreCommand false then ends the chain unless the flag is set again.
	 */
	public void executeCommand(Command command) {
		Log.debug();

		// An interrupt only stops the current executor. The results stored so far are still
		// uploaded and the fetch chain still continues.
		try {
			processCommand(command);
		} catch (InterruptedException e) {
			Log.warning("Interrupted in command loop");
		}
		
		// Uploads everything in storage, not only this command's result, so results left behind by
		// earlier failed uploads are retried here.
		putCommandResultToServer();
		
		if (command.isHasMoreCommand()) {
			getNextCommandFromServer(mContext);
		} else {
			if (shouldDoExtraGet()) {
				Log.debug("Doing extra get command despite hasMoreCommand == false");
				setShouldDoExtraGet(false);
				getNextCommandFromServer(mContext);
			}
		}
	}
	
	/**
	 * Sends the stored results one at a time. Each one is removed once the call returns a response
	 * or ends with a 400 error, so a 400 result is logged and dropped rather than retried. A
	 * network error or any other failure stops the loop and leaves that result and the rest
	 * stored. Example: with three stored results and a network error on the second, the first is
	 * removed and the other two wait for the next call.
	 */
	public void putCommandResultToServer() {
		Log.debug();

		// With no endpoint configured nothing is sent, and every result stays stored.
		if (mCommandApiService == null) {
			String endpoint = getEndpoint();
			if (StringUtils.isEmpty(endpoint)) {
				Log.error("RETROFIT", "Endpoint is null or empty - cannot connect to the server");
				return;
			}
			buildRemoteService(endpoint);
		}

		for (CommandResult commandResult : mStorageProvider.listResults()) {
			try {
				Response response = mCommandApiService.handlePutCommandResultRequest(commandResult);
				int status = response.getStatus();
				// Any other returned status is only logged, and the result is still removed below.
				if (status == 204 || status == 200) {
					Log.debug("RETROFIT", "success code = " + status);
				} else {
					Log.debug("RETROFIT", "error code = " + status);
				}
			} catch (RetrofitError error) {
				Log.debug("RETROFIT", "retrofit error");
				// Pausing stops further queued work until the connection check resumes it. The
				// result stays in storage and is sent by a later putCommandResultToServer().
				if (error.getKind() == RetrofitError.Kind.NETWORK) {
					Log.debug("RETROFIT", "retrofit network error, pausing executing commands");
					pauseExecutorScheduleNetworkCheck();
					break;
				} else {
					Response response = error.getResponse();
					// A 400 is treated as a final answer: the response is logged and control falls
					// through to removeResult below.
					if (response != null && response.getStatus() == 400) {
						logResponse(response);
					} else {
						Log.error("RETROFIT", "Failed to process command from server", error);
						// result stays in storage, will be sent on next putCommandResultToServer()
						break;
					}
				}
			}
			
			// Reached only after a returned response, whatever its status, or after a 400 error;
			// each break above skips it.
			mStorageProvider.removeResult(commandResult.getUuid());
		}
	}

	/**
	 * Handed to each PostCommandRunnable as its callback. Only a 200 for a command whose type is
	 * QueryAppInfoCmd starts a fetch; any other code or type does nothing.
	 */
	@Override
	public void onPostCommandResponse(int responseCode, Command command) {

		if (responseCode == 200 && command.getType().equals(QueryAppInfoCmd.class.getName())) {
			getNextCommandFromServer(mContext);
		}
	}

	/**
	 * A command without a uuid first gets a random one, so the command and its result can be
	 * keyed. The command is written to the store before the post is queued, so if the process ends
	 * first, start can replay it.
	 */
	public void sendCommandToServer(Command command) {

		if (command.getUuid() == null) {
			command.setUuid(UUID.randomUUID());
		}

		DMCommandStorageUtils.getInstance(mContext).addCommandToCommandStore(command);

		Log.debug("sendCommandToServer");

		mExecutorService.submit(new PostCommandRunnable(command, mContext, this));
	}

	/**
	 * Starts the retry scheduler before pausing the executor;
	 * checkForConnectionAndResumeIfConnected later cancels the scheduler and resumes the executor.
	 */
	public void pauseExecutorScheduleNetworkCheck() {
		Log.debug("Pausing command executor, scheduling retry");
		startCyclicNetworkCheck();
		mExecutorService.pause();
	}

	/**
	 * When there is no connection nothing changes: the executor stays paused and the scheduler is
	 * not cancelled.
	 */
	public void checkForConnectionAndResumeIfConnected() {
		Log.debug("checking connection...");
		if (AppSharedState.getGoodAgentComponent().provideConnectionChecker().isConnected(mContext)) {
			resumeExecutorCancelRetryCheck();
		}
	}

	private void resumeExecutorCancelRetryCheck() {
		Log.debug("connected, canceling network check scheduler, resuming command executor");
		cancelAlarm();
		mExecutorService.resume();
	}
	private void startCyclicNetworkCheck() {
		Log.debug("start cyclic network check");
		RetryNetworkConnectionScheduler.start(mContext);
	}

	private void cancelAlarm() {
		Log.debug("canceling cyclic network check");
		RetryNetworkConnectionScheduler.cancel(mContext);
	}
	
	private String getEndpoint() {	
		return CommandExecutorUtils.getEndpoint(mContext);
	}

	/**
	 * Stores the created proxy in mCommandApiService, so later uploads skip this step.
	 */
	private void buildRemoteService(String endpoint) {
		RestAdapter restAdapter = Utils.buildRestAdapterBase(mContext, endpoint).build();
		mCommandApiService = restAdapter.create(ICommandApiService.class);
	}
	
	/**
	 * Builds one warning line and adds body, reason and headers only when they are present. For
	 * example, a 400 with only a reason logs as Status=400, Reason=Bad Request.
	 */
	private void logResponse(Response response) {
		String errorText = "Status=" + response.getStatus();
		if (response.getBody() != null) {
			errorText += ", Body=" + response.getBody();
		}
		if (response.getReason() != null) {
			errorText += ", Reason=" + response.getReason();
		}
		if (response.getHeaders() != null) {
			errorText += ", Headers=" + response.getHeaders();
		}
		
		Log.warning("RETROFIT", errorText);
	}

	/**
	 * Blocks for up to two 60-second waits: the first waits for queued and running tasks to
	 * finish, the second waits for them to stop after shutdownNow interrupts them.
	 */
	private void shutdownAndAwaitTermination() {
		if (mExecutorService != null) {
			mExecutorService.shutdown();

			try {
				// Wait a while for existing tasks to terminate
				if (!mExecutorService.awaitTermination(60, TimeUnit.SECONDS)) {
					mExecutorService.shutdownNow(); // Cancel currently executing tasks
					// Wait a while for tasks to respond to being cancelled
					if (!mExecutorService.awaitTermination(60, TimeUnit.SECONDS))
						Log.error("Pool did not terminate");
				}
			} catch (InterruptedException ie) {
				// (Re-)Cancel if current thread also interrupted
				mExecutorService.shutdownNow();
				// Preserve interrupt status
				Thread.currentThread().interrupt();
			}
		}
	}


	/**
	 * Looks up the executor by the command's type string. An unknown type, including a type not
	 * registered on this device, goes to a new UnsupportedCommandExecutor. An InterruptedException
	 * from an executor propagates to executeCommand.
	 */
	private void processCommand(Command command) throws InterruptedException {

		Log.debug("Execute command: " + command.getType());

		ICommandExecutor commandExecutor = mExecutors.get(command.getType());

		if (commandExecutor == null) {
			// unsupported command
			new UnsupportedCommandExecutor(mContext).execute(command);

			return;
		}

		commandExecutor.execute(command);
	}

}
