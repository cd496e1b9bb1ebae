/*
 * Bound service that receives command results from CallbackServiceConnection over a Messenger,
 * copies the passed file descriptor into its own temp file, hands that file to the manager's
 * callback and replies. The reply carries the sender's temp file name so the sender can delete its
 * copy and close its descriptor. All messages are handled on one background HandlerThread shared
 * by every instance, so deliveries are processed one at a time.
 */
package com.teldelio.sentinel.android.sentinelis;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.teldelio.sentinel.android.installer.IoUtils;
import com.solmetro.android.goodagent.core.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SentinelISCallbackService extends Service {

    /**
     * Static so it outlives a single service instance; onCreate restarts it only if it is missing
     * or has died.
     */
    private static HandlerThread handlerThread = null;
    /**
     * Created on first bind and reused, so every client of this instance talks to the same
     * handler.
     */
    private Messenger messenger = null;

    @Override
    public void onCreate() {
        super.onCreate();
        if (handlerThread == null || (handlerThread != null && !handlerThread.isAlive())) {
            handlerThread = new HandlerThread(IoUtils.tagFor(SentinelISCallbackService.class));
            handlerThread.start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (messenger == null) {
            messenger = new Messenger(new Handler(handlerThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    Bundle bundle = message.getData();
                    String commandUuid = bundle.getString("BUNDLE_KEY_COMMANDUUID");
                    String messageType = bundle.getString("BUNDLE_KEY_MESSAGETYPE");
                    String fileName = bundle.getString("BUNDLE_KEY_TEMP_FILE_NAME");
                    ParcelFileDescriptor pfd = bundle.getParcelable("BUNDLE_KEY_PFD");
                    // The stream over the descriptor is closed in the finally block below, whether
                    // the copy worked or not.
                    InputStream in = new FileInputStream(pfd.getFileDescriptor());
                    OutputStream out = null;
                    File obtainedFile = null;
                    try {
                        // If this block throws, the exception is logged and nothing is delivered.
                        // The reply then names no file, so the sender keeps its file.
                        obtainedFile = File.createTempFile("ISCallBack", null);
                        out = new FileOutputStream(obtainedFile);
                        // Copies the whole stream from the descriptor into the new temp file.
                        org.apache.commons.io.IOUtils.copy(in, out);
                    } catch (IOException ioe) {
                        Log.warning(ioe);
                        // Removes a partly written temp file so a failed copy leaves nothing
                        // behind.
                        if (obtainedFile != null) {
                            obtainedFile.delete();
                        }
                        try {
                            // An empty reply still wakes the sender's reply handler, which then
                            // closes its descriptor and stops its reply thread without deleting
                            // anything.
                            message.replyTo.send(Message.obtain());
                        } catch (RemoteException e) {
                            Log.warning(e);
                        }
                        return true;
                    } finally {
                        try {
                            if (in != null) in.close();
                            if (out != null) out.close();
                        } catch (Exception e) {
                            Log.warning(e);
                        }
                    }

                    // Passes a null context; the copied file is handed over and this service does
                    // not delete it.
                    SentinelISProvider.getManager().getCallback(null).deliverResult(commandUuid, messageType, obtainedFile);

                    Message reply = Message.obtain();
                    bundle = new Bundle();
                    // Echoes the sender's path so the sender's reply handler deletes its own temp
                    // file; the copy made here is separate.
                    bundle.putString("BUNDLE_KEY_TEMP_FILE_NAME", fileName);
                    reply.setData(bundle);

                    try {
                        message.replyTo.send(reply);
                    } catch (RemoteException e) {
                        Log.warning(e);
                    }
                    return true;
                }
            }));

        }
        return messenger.getBinder();
    }

}
