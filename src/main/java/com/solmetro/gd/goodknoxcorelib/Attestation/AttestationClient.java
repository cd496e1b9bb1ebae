/*
 * Requests Knox attestation through a bound system service and routes results to an observer
 * through a second, app-local service. startAttestation binds the attestation service on first
 * use, queues nonces until its binder arrives, then sends each queued nonce; once connected, later
 * calls go straight to the binder. registerAttestationObserver binds AttestationManagementService
 * and hands it the observer when connected, and unregisterAttestationObserver undoes only that
 * second binding. A single process-wide instance holds both connections and all their state.
 */
package com.solmetro.gd.goodknoxcorelib.Attestation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.gd.goodknoxcorelib.Attestation.impl.AttestationManagementService;
import com.sec.enterprise.knox.IAttestation;

public class AttestationClient {

    private static AttestationClient mInstance;
    /**
     * Non-null only between the attestation service's connect and disconnect callbacks;
     * startAttestation uses it to choose between queuing and sending directly.
     */
    private IAttestation mIAttestation;
    private Context mContext;
    private String mNonce;
    /**
     * Nonces waiting for the attestation binder; emptied after the send loop in
     * onServiceConnected.
     */
    private final List<String> mPendingNonces = new ArrayList<String>();
    private AttestationObserver mObserver;
    private ServiceConnection mServiceConn;
    private AttestationManagementService mBoundService;
    private boolean mIsBound;

    /**
     * Connection to the local AttestationManagementService; on connect it registers whatever
     * observer is current, which registerAttestationObserver sets before binding.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            mBoundService = ((AttestationManagementService.LocalBinder)service).getService();
            mBoundService.registerLicenseObserver(mObserver);
        }

        public void onServiceDisconnected(ComponentName className) {
            mBoundService = null;
        }
    };

    private AttestationClient(Context context) {
        // Keeps the application context, so the singleton does not retain a short-lived caller
        // context such as an Activity.
        mContext = context.getApplicationContext();
    }

    public static AttestationClient getInstance(Context context) {

        // Only the first caller's context is used; contexts passed on later calls are ignored.
        if (mInstance == null) {
            mInstance = new AttestationClient(context);
            return mInstance;
        } else {
            return mInstance;
        }

    }

    public void startAttestation(String nonce) {

        Log.debug();
        // Without a connection, the nonce is queued because onServiceConnected runs later
        // and sends the queued nonces then. Once connected, each call sends its nonce directly.
        if (mIAttestation == null) {
            // Unbinds any earlier connection before making a new one, so each rebind replaces
            // rather than adds to the previous binding.
            if (mServiceConn != null) {
                mContext.getApplicationContext().unbindService(mServiceConn);
            }
            mServiceConn = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Clearing the binder makes the next startAttestation rebind and queue again.
                    mIAttestation = null;
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Log.debug("service:" + service);
                    mIAttestation = IAttestation.Stub.asInterface(service);
                    try {
                        // An exception on one nonce leaves the loop and the clear below still
                        // runs, so later nonces are dropped: with a and b queued, a
                        // RemoteException on a means b is never sent.
                        for (String pending : mPendingNonces) {
                            mIAttestation.startAttestation_nonce(pending);
                        }
                    } catch (SecurityException e) {
                        Log.warning(e.getMessage());
                    } catch (RemoteException e) {
                        Log.warning(e.getMessage());
                    }
                    mPendingNonces.clear();
                }
            };
            mNonce = nonce;
            mPendingNonces.add(nonce);
            Intent attestationServiceIntent = new Intent();
            attestationServiceIntent.setAction("com.sec.enterprise.knox.intent.action.BIND_KNOX_ATTESTATION_SERVICE");
            // Setting the package makes the intent explicit, which bindService requires on current
            // Android.
            attestationServiceIntent.setPackage("com.sec.enterprise.knox.attestation");
            mContext.getApplicationContext().bindService(attestationServiceIntent, mServiceConn,
                    Context.BIND_AUTO_CREATE);

        } else {
            try {
                mIAttestation.startAttestation_nonce(nonce);
            } catch (RemoteException e) {
                Log.warning(e.getMessage());
            }
        }
    }

    public void registerAttestationObserver(AttestationObserver observer)
    {
        Log.debug();
        mObserver = observer;
        // Before the local service connects, registration happens in mConnection's
        // onServiceConnected; afterwards it is done here directly.
        if (mBoundService==null) {
            doBindService();
        } else {
            mBoundService.registerLicenseObserver(mObserver);
        }
    }

    public void unregisterAttestationObserver()
    {
        Log.debug();
        doUnbindService();
    }

    private void doBindService() {

        mContext.getApplicationContext().bindService(new Intent(mContext, AttestationManagementService.class), mConnection,
                Context.BIND_AUTO_CREATE);
        // Marked bound as soon as the bind is requested, before onServiceConnected, so
        // doUnbindService can also release a pending connection.
        mIsBound = true;
    }
    private void doUnbindService() {
        if (mIsBound) {
            mContext.unbindService(mConnection);
            mIsBound = false;
            // Android does not call onServiceDisconnected for a client-side unbind, so the service
            // reference is cleared here.
            mBoundService = null;
        }
    }

}
