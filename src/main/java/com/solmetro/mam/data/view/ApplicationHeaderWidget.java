/*
 * Shows an application's icon, name, type label and one action button whose label and color follow
 * install, update and launch state. The button's meaning comes from getUserActionType: 0 hides it,
 * 1 installs, 2 updates, and 3 opens a native package or launches a web app. A tap on a web app
 * registers a status listener and sets launching. The result arrives through onRefreshed, which
 * opens the URL, or onRefreshStatus, which shows a connectivity dialog, and both clear launching.
 * Install progress comes back through onInstallFinished and onInstallStatus.
 */
package com.solmetro.mam.data.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmetro.mam.MAMStoreLauncher;
import com.solmetro.mam.R;
import com.solmetro.mam.data.model.ApplicationInfo2;
import com.solmetro.mam.gd.OpenUrlMessenger;
import com.solmetro.mam.util.Logger;
import com.solmetro.mam.util.PackageUtils2;

public class ApplicationHeaderWidget extends ApplicationWidget implements View.OnTouchListener {

    private static final String TAG = ApplicationHeaderWidget.class.getName();

    protected ImageView iconView;

    protected TextView nameView;

    protected TextView developerView;

    protected TextView actionButton;

    /**
     * True from a web-app tap until onRefreshed, onRefreshStatus or the next updateView; it
     * selects the launching label and the busy background color.
     */
    private boolean launching = false;

    public ApplicationHeaderWidget(Context context) {
        // Mask 7 sets bits 1, 2 and 4, so the header receives icon, status, install and refresh
        // callbacks.
        this(context, 7);
    }

    public ApplicationHeaderWidget(Context context, int listenerMask) {
        super(context, listenerMask);

        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(getLayoutResourceId(), this);

        // The layout comes from getLayoutResourceId, which is called during construction, so an
        // override runs before subclass fields are set and must not rely on them. Whatever layout
        // it returns must contain these four view IDs.
        iconView = (ImageView) findViewById(R.id.application_icon);
        nameView = (TextView) findViewById(R.id.application_name);
        developerView = (TextView) findViewById(R.id.developer_name);
        actionButton = (TextView) findViewById(R.id.item_action);
        actionButton.setOnTouchListener(this);
    }

    /**
     * Recomputes the action from current application state on every call rather than caching it,
     * so each callback only has to call this to refresh label, visibility and color.
     */
    private void updateActionButton() {
        int actionType = getUserActionType();
        actionButton.setVisibility(actionType == 0 ? View.GONE : View.VISIBLE);
        switch (actionType) {
            case 1:
                // isStarted marks an install or update already in progress and switches to the
                // "-ing" label; the background turns to the busy color in
                // updateActionButtonBackground.
                actionButton.setText(applicationInfo.isStarted() ? R.string.label_action_installing : R.string.label_action_install);
                break;
            case 2:
                actionButton.setText(applicationInfo.isStarted() ? R.string.label_action_updating : R.string.label_action_update);
                break;
            case 3:
                int labelId;
                if (applicationInfo.getApplicationType() == ApplicationInfo2.ApplicationType.Web) {
                    labelId = launching ? R.string.label_action_launching : R.string.label_action_launch;
                }
                else {
                    labelId = R.string.label_action_open;
                }
                actionButton.setText(labelId);
                break;
            default:
                Logger.error(TAG, "Invalid user action type: " + actionType);
        }

        updateActionButtonBackground();
    }

    private int getApplicationTypeNameStringId() {
        int nameId;
        switch (applicationInfo.getApplicationType()) {
            case Web:
                nameId = R.string.application_type_web;
                break;
            case Enterprise:
                nameId = R.string.application_type_enterprise;
                break;
            case Public:
                nameId = R.string.application_type_public;
                break;
            default:
                Logger.error(TAG, "Invalid application type: " + applicationInfo.getApplicationType());
                nameId = R.string.application_type_unknown;
                break;
        }
        return nameId;
    }

    /**
     * For Enterprise and Public apps, a missing installed package gives 1, an available update
     * gives 2, and otherwise the result is 3; for example, an installed app with an update yields
     * 2. Web apps are always 3 and any other type is 0.
     */
    private int getUserActionType() {
        int actionType;
        switch (applicationInfo.getApplicationType()) {
            case Web:
                actionType = 3;
                break;
            case Enterprise:
            case Public:
                if (!applicationInfo.hasPackageInfo()) {
                    actionType = 1;
                } else if (isUpdateAvailable()) {
                    actionType = 2;
                } else {
                    actionType = 3;
                }
                // Applied last, this overrides all three outcomes: without a native identifier
                // there is no package to install or open, so the button is hidden.
                if (TextUtils.isEmpty(applicationInfo.getNativeIdentifier())) {
                    actionType = 0;
                }
                break;
            default:
                actionType = 0;
        }
        return actionType;
    }

    @Override
    public void onInstallFinished() {
        super.onInstallFinished();
        updateActionButton();
    }

    @Override
    public void onInstallStatus(int errorCode) {
        super.onInstallStatus(errorCode);
        updateActionButton();
        // Every install error code produces the same no-connectivity dialog; the button is
        // refreshed first so it drops the in-progress label.
        new AlertDialog.Builder(context).setTitle(R.string.application_no_connectivity)
            .setMessage(R.string.application_check_connection).setNeutralButton(android.R.string.ok, null).show();
    }

    @Override
    public void onIconChanged(Bitmap icon) {
        iconView.setImageBitmap(icon);
    }

    @Override
    public void onRefreshed() {
        super.onRefreshed();
        MAMStoreLauncher.Callback storeCallback = MAMStoreLauncher.getInstance().getStoreCallback();
        String openUrl = applicationInfo.getWebUrl();
        // The host's store callback gets the first chance to open the web app. OpenUrlMessenger is
        // used only when no callback is set or the callback returns false.
        if (storeCallback == null || !storeCallback.onOpenWebApplication(applicationInfo.getEntitlementIdentifier(), openUrl)) {
            Logger.debug(ApplicationHeaderWidget.class, "Execute open url request for " + openUrl);
            new OpenUrlMessenger().openUrl(openUrl);
        }
        launching = false;
        updateActionButton();
    }

    @Override
    public void onRefreshStatus(int errorCode) {
        super.onRefreshStatus(errorCode);
        launching = false;
        updateActionButton();
        new AlertDialog.Builder(context).setTitle(R.string.application_no_connectivity)
            .setMessage(R.string.application_check_connection).setNeutralButton(android.R.string.ok, null).show();
    }

    @Override
    protected void updateView() {
        Logger.debug(ApplicationHeaderWidget.class, "Application info updated for " + applicationInfo.getName());
        nameView.setText(applicationInfo.getName());

        developerView.setText(getApplicationTypeNameStringId());

        // Rebinding clears any pending launch, so a newly shown application never inherits the
        // previous one's launching state.
        launching = false;
        Resources resources = getResources();
        Bitmap icon = applicationInfo.getIcon();
        // Falls back to the generic icon until a bitmap arrives, either here or later through
        // onIconChanged.
        iconView.setImageDrawable(icon == null ? resources.getDrawable(R.drawable.app_generic_icon) : new BitmapDrawable(resources, icon));

        updateActionButton();
    }

    protected void updateActionButtonBackground() {
        Resources resources = getResources();
        // Uses the busy color while installing, updating or launching, and the normal color
        // otherwise.
        actionButton.setBackgroundColor(applicationInfo.isStarted() || launching ?
                resources.getColor(R.color.c5) : resources.getColor(R.color.c1_good_color));
    }

    protected boolean isUpdateAvailable() {
        // Null-safe because it can be reached before any application is bound.
        return applicationInfo == null ? false : applicationInfo.isUpdateAvailable();
    }

    protected int getLayoutResourceId() {
        return R.layout.application_header_widget;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = true;
        // Only ACTION_DOWN on the action button is consumed, so the action fires on press rather
        // than release; every other event is passed on.
        if ((v != actionButton) || (event.getAction() != MotionEvent.ACTION_DOWN)) {
            consumed = false;
        } else {
            int actionType = getUserActionType();
            Logger.debug(ApplicationHeaderWidget.class, applicationInfo.getName() + ' ' + '(' + getApplicationTypeNameStringId() + ')'
                    + " on \"" + actionButton.getText() + "\" button pressed");
            switch (actionType) {
                case 2:
                case 1:
                    // Install and update share one path: start begins the operation, and its
                    // outcome comes back through the install callbacks.
                    applicationInfo.start(getContext());
                    break;
                case 3:
                    if (applicationInfo.getApplicationType() == ApplicationInfo2.ApplicationType.Web) {
                        // The launch result is expected back through onRefreshed or
                        // onRefreshStatus, both of which clear launching again.
                        applicationInfo.registerStatusListener();
                        launching = true;
                        updateActionButton();
                        updateActionButtonBackground();
                    }
                    else {
                        PackageUtils2.launchPackage(getContext(), applicationInfo.getNativeIdentifier());
                    }
                    break;
            }
        }
        return consumed;
    }

}
