/*
 * Pairs a request's callback with the Handler that will run it. When no handler is passed, one is
 * built on the creating thread's looper, falling back to the main looper.
 */
package com.solmetro.mam.client;

import android.os.Handler;
import android.os.Looper;

class PendingRequest {
    public PendingRequest(int requestId, Object callback, Handler handler){
        this.requestId = requestId;
        this.callback = callback;
        this.handler = handler;
        // Every MamClient request passes null, so this branch runs for all of them.
        if(this.handler == null){
            Looper looper = Looper.myLooper();
            if(looper == null){
                // Handle callbacks on the main looper when the creator's thread has none.
                looper = Looper.getMainLooper();
            }
            this.handler = new Handler(looper);
        }
    }

    public Object getCallback(){
        return callback;
    }

    public Handler getHandler(){
        return handler;
    }

    private final int requestId;
    private final Object callback;
    private Handler handler;
}
