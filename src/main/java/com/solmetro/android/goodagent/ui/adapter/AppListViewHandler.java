/*
 * Binds App records into rows of the application list and wires each row's click actions. Each
 * bind stores the App as the row's tag, which the row click listener later reads to open the
 * details screen. The current input method and launcher package names are captured once at
 * construction. Rows mark an app as the active keyboard or launcher against that snapshot. Tapping
 * the icon launches an installed app in the enterprise, system or shared space. Tapping the active
 * badge opens keyboard settings or the launcher's app-details settings.
 */
package com.solmetro.android.goodagent.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.utils.Utils;
import com.solmetro.android.goodagent.ui.GoodAgentApplication;
import com.solmetro.android.goodagent.ui.activity.ApplicationDetailsActivity;
import com.solmetro.android.goodagent.ui.utils.ViewUtils;
import com.solmetro.gd.goodknoxcorelib.Constants;
import com.solmetro.gd.goodknoxcorelib.DomainControl.App;

import java.util.Collections;
import java.util.List;

public class AppListViewHandler implements AppAdapter.ListViewHandler<App> {

    private LayoutInflater layoutInflater;
    private PackageManager packageManager;
    private Context context;
    private List<String> keyboards;
    private List<String> launchers;

    public AppListViewHandler(final Activity activity) {
        layoutInflater = activity.getLayoutInflater();
        packageManager = activity.getPackageManager();
        context = activity;
        GoodAgentApplication application = (GoodAgentApplication) activity.getApplication();
        // Snapshot taken at construction, so rows do not reflect a keyboard or launcher change
        // made while this handler exists; each list holds one name, so contains() is a single
        // equality check.
        keyboards = Collections.singletonList(application.getCurrentInputMethod());
        launchers = Collections.singletonList(application.getCurrentLauncher());
    }

    @Override
    public int getListLayoutResId() {
        return R.layout.list_element_application;
    }

    @Override
    public View createView() {
        // Inflated with a null parent, so the inflater does not apply the root element's layout
        // parameters from the XML.
        View view = layoutInflater.inflate(R.layout.list_element_application, null);
        assert view != null;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                // The tag stays null until updateView binds an App to this row, so a click before
                // binding does nothing.
                if (tag != null) {
                    App app = (App) tag;
                    // This modifies the bound App itself, so a later rebind of the same object
                    // passes a null application_info to findApplicationName.
                    app.application_info = null;
                    showDetails(app);
                }
            }
        });
        return view;
    }

    @Override
    public void updateView(View view, App app) {
        // Set first; the row click listener in createView and AppAdapter's recycle check both
        // depend on this tag being non-null.
        view.setTag(app);
        updateName(app, view);
        updateDescription(view, app);
        updateIcon(view, app);
        updateInstalled(view, app);
        updateKeyboardsAndLaunchers(view, app);
    }

    public void updateName(App app, View view) {
        Utils.setText(view, R.id.app_name, Utils.findApplicationName(packageManager, app.application_info, app.package_name));
    }

    public void showDetails(App app) {
        Intent intent = new Intent(context, ApplicationDetailsActivity.class);
        intent.putExtra("application_data", app);
        context.startActivity(intent);

    }

    private void updateKeyboardsAndLaunchers(View view, final App data) {
        View activatedView = view.findViewById(R.id.currently_activated);
        // Both flags can be true for one package; the badge then shows both labels, but a click
        // opens only keyboard settings because that branch is checked first.
        final boolean isKeyboard = keyboards.contains(data.package_name);
        final boolean isLauncher = launchers.contains(data.package_name);
        activatedView.setVisibility(isKeyboard || isLauncher ? View.VISIBLE : View.GONE);

        View activeKeyboard = activatedView.findViewById(R.id.active_keyboard);
        activeKeyboard.setVisibility(isKeyboard ? View.VISIBLE : View.GONE);

        View activeLauncher = activatedView.findViewById(R.id.active_launcher);
        activeLauncher.setVisibility(isLauncher ? View.VISIBLE : View.GONE);
        // Reinstalled on every bind because recycled rows move between apps; each listener
        // captures that bind's flags and App.
        activatedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isKeyboard) {
                    openKeyboardSettings();
                } else if (isLauncher) {
                    openLauncherSettings(data);
                }
            }
        });
    }

    private void openKeyboardSettings() {
        // Any exception from starting the settings screen is logged and reported with a toast
        // instead of propagating.
        try {
            Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.warning(e.getMessage());
            Toast.makeText(context, R.string.msg_open_settings_error, Toast.LENGTH_LONG).show();
        }
    }

    private void openLauncherSettings(App app) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", app.package_name, null));
            context.startActivity(intent);
            // Shown only when startActivity did not throw.
            Toast.makeText(context, R.string.msg_clear_defaults, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.warning(e.getMessage());
            Toast.makeText(context, R.string.msg_clear_defaults_error, Toast.LENGTH_LONG).show();
        }
    }

    private void updateInstalled(View view, App data) {
        View lblInstalled = view.findViewById(R.id.lbl_app_details_not_installed);
        if (!data.installed) {
            ViewUtils.show(lblInstalled);
        } else {
            ViewUtils.hide(lblInstalled);
        }
    }

    private void updateDescription(View view, App data) {
        TextView description = (TextView) view.findViewById(R.id.app_description);
        // A null or empty description sets empty text explicitly, so a recycled row does not keep
        // the previous app's description.
        if (!Utils.isNullOrEmpty(data.description)) {
            description.setText(data.description);
        } else {
            description.setText("");
        }
    }

    private void updateIcon(View view, App data) {
        ImageView appIcon = (ImageView) view.findViewById(R.id.ic_app_icon);
        // Apps that are not installed always get the placeholder icon; only installed ones are
        // looked up through the package manager, with that drawable passed as the default.
        if (data.installed) {
            Utils.setAppIcon(appIcon, data.package_name, packageManager, com.teldelio.safeguard.R.drawable.ic_launcher);
        } else {
            appIcon.setImageResource(com.teldelio.safeguard.R.drawable.ic_launcher);
        }
        // A new listener per bind ties the icon to the App currently shown in this recycled row.
        appIcon.setOnClickListener(new AppListIconClickHandler(data));
    }

    /**
     * This click listener will attempt to launch the App represented by the icon clicked.
     */
    private class AppListIconClickHandler implements View.OnClickListener {

        App app;

        public AppListIconClickHandler(App app) {
            this.app = app;
        }

        @Override
        public void onClick(View v) {
            String package_name = app.package_name;

            // Only installed apps in the enterprise, system or shared space are launched from here
            if (app.installed) {

                // Apps in any other space get an error toast, while apps that are not installed
                // get no feedback at all.
                if ( app.app_space == Constants.GoodKnoxSpace.ENTERPRISE_SPACE
                    ||app.app_space == Constants.GoodKnoxSpace.SYSTEM_SPACE
                    ||app.app_space == Constants.GoodKnoxSpace.SHARED_SPACE){
                    Intent launchIntent = packageManager.getLaunchIntentForPackage(package_name);
                    // getLaunchIntentForPackage returns null when the package has no launchable
                    // activity.
                    if (launchIntent != null) {
                        context.startActivity(launchIntent);
                    } else {
                        Toast.makeText(context, R.string.err_msg_no_direct_launch, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, R.string.err_msg_enterprise_personal_launch, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
