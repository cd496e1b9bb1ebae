/*
 * Base for the application views: it binds one ApplicationInfo2 and keeps this view subscribed to
 * that object's listener lists while bound. listenerMask selects the lists, with bit 1 for icons,
 * bit 2 for status and bit 4 for install progress, and subclasses override the matching no-op
 * callbacks. setApplicationInfo unsubscribes from the old object, subscribes to the new one and
 * calls updateView. Detaching from the window unsubscribes, and the observing flag lets a later
 * rebind of the same object subscribe again.
 */
package com.solmetro.mam.data.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.LinearLayout;

import com.solmetro.mam.data.model.ApplicationInfo2;
import com.solmetro.mam.data.model.ApplicationInfo2.ApplicationInfoListener;
import com.solmetro.mam.data.model.ApplicationInfo2.ApplicationStateListener;
import com.solmetro.mam.data.model.ApplicationInfo2.ConnectionListener;
import com.solmetro.mam.data.model.ApplicationInfo2.OpenListener;

abstract public class ApplicationWidget extends LinearLayout
        implements ApplicationStateListener, ApplicationInfoListener, ConnectionListener, OpenListener {

    protected Context context;
    protected ApplicationInfo2 applicationInfo;

    protected final int listenerMask;
    /**
     * Set by registerListeners and cleared by unregisterListeners, even with a mask of 0 that
     * subscribes to nothing.
     */
    private boolean observing;

    public ApplicationWidget(Context context, int listenerMask) {
        super(context);
        setOrientation(VERTICAL);

        this.context = context;
        this.listenerMask = listenerMask;
    }

    private void unregisterListeners() {
        if (applicationInfo != null) {
            if ((listenerMask & 1) != 0) {
                applicationInfo.removeIconListener((ConnectionListener)this);
            }
            if ((listenerMask & 2) != 0) {
                applicationInfo.removeStatusListener((ApplicationInfoListener)this);
            }
            if ((listenerMask & 3) != 0) {
                applicationInfo.removeRefreshListener((OpenListener)this);
            }
            if ((listenerMask & 4) != 0) {
                applicationInfo.removeInstallListener((ApplicationStateListener) this);
            }

            observing = false;
        }
    }

    private void registerListeners() {
        if (applicationInfo != null) {
            if ((listenerMask & 1) != 0) {
                applicationInfo.addIconListener((ConnectionListener)this);
            }
            if ((listenerMask & 2) != 0) {
                applicationInfo.addStatusListener((ApplicationInfoListener)this);
            }
            if ((listenerMask & 3) != 0) {
                applicationInfo.addRefreshListener((OpenListener)this);
            }
            if ((listenerMask & 4) != 0) {
                applicationInfo.addInstallListener((ApplicationStateListener) this);
            }

            observing = true;
        }
    }

    @Override
    public void onInstallFinished() {
    }

    @Override
    public void onInstallStatus(int error) {
    }

    @Override
    public void onIconChanged(Bitmap icon) {
    }

    @Override
    public void onStatusReady() {
        // A status-ready notification redraws the whole view through the subclass's updateView.
        updateView();
    }

    @Override
    public void onStatusChanged(int error) {
    }

    @Override
    public void onRefreshed() {
    }

    @Override
    public void onRefreshStatus(int error) {
    }

    abstract protected void updateView();

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribing on detach stops callbacks to a view that is off screen; setApplicationInfo
        // subscribes again if the same object is bound later.
        unregisterListeners();
        super.onDetachedFromWindow();
    }

    public void setApplicationInfo (ApplicationInfo2 appInfo2) {
        // A null argument is ignored entirely: the current binding, subscriptions and view stay as
        // they were.
        if (appInfo2 != null) {
            if (applicationInfo != appInfo2) {
                unregisterListeners();

                applicationInfo = appInfo2;

                registerListeners();
            }
            else if (!observing) {
                //Register listeners if they were unregistered
                registerListeners();
            }

            // updateView runs on every non-null call, including a rebind of the same object, so
            // calling this also forces a redraw.
            updateView();
        }
    }

}
