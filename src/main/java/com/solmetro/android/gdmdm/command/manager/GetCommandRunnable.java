/*
 * Fetches one command from the server per run and passes it to CommandManager.executeCommand on
 * the same executor thread, which may queue the next fetch. Each successful call records a sync
 * timestamp, even when no command comes back. A network error pauses the manager's executor and
 * starts its connection check; other failures are only logged.
 */
package com.solmetro.android.gdmdm.command.manager;

import android.content.Context;

import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.utils.Utils;
import com.solmetro.mdm.android.api.Command;

import org.apache.commons.lang3.StringUtils;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.http.GET;

public class GetCommandRunnable implements Runnable {

	private final CommandManager mCommandManager;
	private final Context mContext;

	public interface IGetCommandApiService {
		@GET("/android/mdm/command")
		Command handleFetchCommandRequest();	
	}

	private IGetCommandApiService mGetCommandApiService;

	public GetCommandRunnable(CommandManager commandManager, Context context) {
		mCommandManager = commandManager;
		mContext = context;
	}

	@Override
	public void run() {
		// With no endpoint the run ends without a request: nothing is paused and no further fetch
		// is queued.
		if (mGetCommandApiService == null) {
			String endpoint = getEndpoint();
			if (StringUtils.isEmpty(endpoint)) {
				Log.error("RETROFIT", "Endpoint is null or empty - cannot connect to the server");
				return;
			}
			buildRemoteService(endpoint);
		}

		Log.debug();
		
		try {
			Command command = mGetCommandApiService.handleFetchCommandRequest();

			// Written before the null check, so a reply with no command still counts as a sync;
			// commit writes synchronously.
			DMPrefs.getSettingsSyncPrefs(mContext).edit().putString("last_sync_timestamp", String.valueOf(System.currentTimeMillis())).commit();
			
			if (command != null) {
				processResponse(command);
			}
		} catch (RetrofitError e) {
			// Pausing holds the queue; this run does not queue the fetch again.
			if (e.getKind() == RetrofitError.Kind.NETWORK) {
				mCommandManager.pauseExecutorScheduleNetworkCheck();
			} else {
				Log.warning("RETROFIT", "Exception getting command from MDM server", e);
			}
		} catch (Exception e) {
			Log.warning("Exception getting command from MDM server", e);
		}
	}
	
	private String getEndpoint() {
		return CommandExecutorUtils.getEndpoint(mContext);
	}
	
	private void buildRemoteService(String endpoint) {
		RestAdapter restAdapter = Utils.buildRestAdapterBase(mContext, endpoint).build();
		mGetCommandApiService = restAdapter.create(IGetCommandApiService.class);
	}	

	private void processResponse(Command command) {
		Log.debug("Received " + command.getType());
		mCommandManager.executeCommand(command);
	}

}
