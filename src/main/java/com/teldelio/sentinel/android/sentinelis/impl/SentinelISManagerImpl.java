/*
 * Singleton implementation of the IS manager. Until a real callback is set, getCallback hands out
 * a proxy that ships each result file to SentinelISCallbackService over a bound Messenger and
 * waits for the service's reply to delete the file; once setCallback is called, results go
 * straight to that callback. Enrollment and platform queries go to a data store built per call
 * from the ORMLite helper. The scan uses a scanner injected from the agent component, so first
 * touching this class needs AppSharedState.onCreate to have run.
 */
package com.teldelio.sentinel.android.sentinelis.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.teldelio.sentinel.android.installer.AgentUtils;
import com.teldelio.sentinel.android.installer.IoUtils;
import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.teldelio.sentinel.android.mobileagent.data.SentinelSqliteOpenHelper;
import com.teldelio.sentinel.android.platforms.Platform;
import com.teldelio.sentinel.android.sentinelis.SentinelISCallback;
import com.teldelio.sentinel.android.sentinelis.SentinelISCallbackService;
import com.teldelio.sentinel.android.sentinelis.SentinelISManager;
import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListScanner;
import com.solmetro.android.goodagent.core.log.Log;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.braroria.dm.enrollment.EnrollmentManager;

import java.io.File;
import java.io.FileNotFoundException;

public class SentinelISManagerImpl implements SentinelISManager {

    /**
     * Created eagerly when the class is first used, which runs the constructor's injection at that
     * moment.
     */
    private static SentinelISManagerImpl instance = new SentinelISManagerImpl();

    /**
     * When non-null it takes priority over the proxy in getCallback.
     */
    private SentinelISCallback realCallback = null;
    /**
     * Created lazily once and reused, bound to the context passed on that first request.
     */
    private SentinelISCallback proxyCallback = null;

    /**
     * Expected to be filled by the component's inject call in the constructor;
     * SentinelISManagerInjector assigns it directly.
     */
    public BlackWhiteListScanner blackWhiteListScanner;


    private SentinelISManagerImpl() {
        AppSharedState.getGoodAgentComponent().inject(this);
    }

    public static SentinelISManagerImpl getInstance() {
        return instance;
    }

    @Override
    public synchronized SentinelISCallback getCallback(Context context) {
        SentinelISCallback callback;

        if (realCallback == null) {
            Log.debug("returning proxy callback");

            if (proxyCallback == null)
                proxyCallback = new CallbackServiceConnection(context);
            callback = proxyCallback;

        } else {
            Log.debug("returning real callback");
            callback = realCallback;
        }

        return callback;
    }

    @Override
    public void setCallback(SentinelISCallback callback) {
        Log.debug();
        // From here on getCallback returns this callback; passing null brings back the proxy.
        realCallback = callback;
    }

    @Override
    public void sendDeviceInfo(Context context, String messageType) {
        Log.debug();
        // The message type is not used; the same device info command is sent for every type.
        CommandExecutorUtils.sendDeviceInfoCommand(context);
    }

    @Override
    public boolean isEnrolled(Context context) {
        Log.debug("enrollment state = " + EnrollmentManager.getEnrollState(context));
        // Returns whatever setPolicy reports; its second argument is true only when the enrollment
        // manager reports ENROLLED.
        return AgentUtils.createDataStore(context, OpenHelperManager.getHelper(context, SentinelSqliteOpenHelper.class))
                .setPolicy(false, EnrollmentState.ENROLLED == EnrollmentManager.getEnrollState(context));
    }

    @Override
    public boolean updateEnrollmentState(Context context, EnrollmentState newState) {
        Log.debug("newState = " + newState);
        // On ENROLLED, isEnrolled runs first for its setPolicy side effect and its result is
        // dropped.
        if (EnrollmentState.ENROLLED == newState)
            isEnrolled(context);
        return AgentUtils.createDataStore(context, OpenHelperManager.getHelper(context, SentinelSqliteOpenHelper.class))
                .updateEnrollmentState(newState);
    }

    @Override
    public Platform getPlatform(Context context) {
        return AgentUtils.createDataStore(context, OpenHelperManager.getHelper(context, SentinelSqliteOpenHelper.class))
                .getPlatform();
    }

    @Override
    public void scanBlackWhiteList(Context context) {
        try {
            // Uses the injected scanner; the context argument is unused and any exception is
            // logged, not thrown.
            blackWhiteListScanner.scanPackages();
        } catch (Exception e) {
            Log.error("BLACK_WHITE_LIST", "", e);
        }
    }

    /**
     * Proxy callback that is also its own ServiceConnection: deliverResult binds, blocks on lock
     * until onServiceConnected supplies the service Messenger, sends the result, then unbinds.
     */
    private class CallbackServiceConnection implements ServiceConnection, SentinelISCallback {
        private final String logTag = IoUtils.tagFor(CallbackServiceConnection.class);
        private Messenger serviceMessenger = null;
        /**
         * Replaced on every delivery; each one gets its own reply thread.
         */
        private Messenger replyMessenger = null;
        private Context context = null;
        /**
         * Guards serviceMessenger between the binding callback and the waiting deliverResult.
         */
        private Object lock = new Object();

        public CallbackServiceConnection(Context aContext) {
            context = aContext;
        }

        @Override
        public void deliverResult(String commandUuid, String messageType, File result) {
            Log.debug("CommandUUID = " + commandUuid + ", MessageType = " + messageType);
            // IoUtils.writeToTempFile gives null when the result could not be written whole.
            if (result == null) {
                Log.warning("No result to pass back for " + messageType);
                return;
            }
            // Binding happens per delivery and is undone in the finally block below, including on
            // the early return when the file cannot be opened.
            context.bindService(new Intent(context, SentinelISCallbackService.class), this, Context.BIND_AUTO_CREATE);
            // Blocks the calling thread until connected; the connection callback arrives on the
            // main thread, so this must not be called there.
            synchronized (lock) {
                if (serviceMessenger == null) {
                    try {
                        Log.debug("waiting for service connection");
                        lock.wait();
                    } catch (InterruptedException e) {
                        Log.warning(e);
                    }
                }
            }
            try {
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_COMMANDUUID", commandUuid);
                bundle.putString("BUNDLE_KEY_MESSAGETYPE", messageType);

                // The path travels with the message so the service can echo it back and the reply
                // handler knows which file to delete.
                bundle.putString("BUNDLE_KEY_TEMP_FILE_NAME", result.getAbsolutePath());

                final ParcelFileDescriptor pfd;
                try {
                    // The descriptor stays open until the reply arrives or the send fails, since
                    // the service reads from it after the message is sent.
                    pfd = ParcelFileDescriptor.open(result, ParcelFileDescriptor.MODE_READ_ONLY);
                    bundle.putParcelable("BUNDLE_KEY_PFD", pfd);
                } catch (FileNotFoundException fnfe) {
                    // todo, how should we handle this??
                    Log.warning("Can't pass back result for " + messageType, fnfe);
                    return;
                }
                message.setData(bundle);

                // A new thread per delivery; it quits itself once the reply has been handled.
                final HandlerThread thread = new HandlerThread(logTag);
                thread.start();
                replyMessenger = new Messenger(new Handler(thread.getLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        Bundle bundle = message.getData();
                        String fileName = bundle.getString("BUNDLE_KEY_TEMP_FILE_NAME");
                        if (fileName != null) {
                            File f = new File(fileName);
                            // Only the file named in the reply is removed; an empty reply from a
                            // failed copy skips deletion but still closes the descriptor and stops
                            // the thread.
                            if (f.exists()) {
                                Log.debug("Deleting temp file " + fileName);
                                f.delete();
                            }
                        }
                        IoUtils.closeQuietly(logTag, pfd);
                        thread.quit();
                        return true;
                    }
                }));

                message.replyTo = replyMessenger;

                Log.debug("sending Message to SentinelISCallbackService");
                try {
                    serviceMessenger.send(message);
                } catch (RemoteException e) {
                    // With no reply coming, the descriptor is closed here before the outer catch
                    // logs the exception.
                    IoUtils.closeQuietly(logTag, pfd);
                    throw e;
                }
            } catch (RemoteException e) {
                Log.warning(e);
            } finally {
                context.unbindService(this);
            }
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.debug();
            synchronized (lock) {
                // Notifies under the lock so a waiting deliverResult wakes and sees the new
                // Messenger.
                serviceMessenger = new Messenger(iBinder);
                lock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.debug();
            // Cleared so the next deliverResult waits for a fresh connection.
            serviceMessenger = null;
        }
    }
}
