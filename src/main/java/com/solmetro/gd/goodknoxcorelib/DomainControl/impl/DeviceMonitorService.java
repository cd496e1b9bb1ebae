/*
 * A started and bound service that passes input-method-change intents to a registered Device
 * callback. onStartCommand hands each start request to a new thread, which checks the action,
 * calls the Device if one is set, and then calls stopSelf. A client must bind, get the service
 * through LocalBinder and call registerCallback before any change reaches the Device; until then
 * changes are dropped.
 */
package com.solmetro.gd.goodknoxcorelib.DomainControl.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;
import com.solmetro.gd.goodknoxcorelib.DomainControl.Device;

/////////////////////////////////////////////////////////////////////////////////////////////////
//
// Background service.  Handles each started Intent on a background thread,
// then stops itself.
//
/////////////////////////////////////////////////////////////////////////////////////////////////

public class DeviceMonitorService extends Service {
    /**
     * Set only by registerCallback; it stays null until a client registers.
     */
    private Device mDevice;
    // Binder given to clients
    private final IBinder mBinder = new LocalBinder();

    /**
     * Each call creates a new thread, starts it and returns it; nothing here joins the threads or
     * reuses them.
     */
    public static Thread performOnBackgroundThread(final Runnable runnable) {
        final Thread t = new Thread() {
            @Override
            public void run() {
                runnable.run();
            }
        };
        t.start();
        return t;
    }

    public class LocalBinder extends Binder {
        public DeviceMonitorService getService() {
            // Return this instance so clients can call public methods
            return DeviceMonitorService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.info();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.debug("Intent =" + intent.toString());
        performOnBackgroundThread (new IntentHandlerTask (intent));
        // With a not-sticky result, a killed service is not recreated just to finish this work;
        // only a new start request brings it back.
        return Service.START_NOT_STICKY;
    }

    public void registerCallback(Device device) {
        mDevice = device;
    }

    class IntentHandlerTask implements Runnable {
        private Intent mIntent;

        public IntentHandlerTask(Intent intent) {
            mIntent = intent;
        }

        public void run() {
            Log.debug("Intent Handler Task");
            // Only ACTION_INPUT_METHOD_CHANGED is acted on. Any other action goes straight to
            // stopSelf.
            if( mIntent.getAction().equals(Intent.ACTION_INPUT_METHOD_CHANGED)){
                processInputMethodChanged();
            }
            stopSelf();
        }

        private void processInputMethodChanged() {
            if( mDevice != null ) {
                try {
                    mDevice.inputMethodChanged();
                } catch (UnsupportedDeviceException e) {
                    Log.warning(e.getMessage());
                }
            }
        }
    }

}
