/*
 * Builds the device status screen. A controller created on attach, with this fragment as its
 * callback, receives resume and pause and pushes lists of stored settings into
 * showCurrentSettings. That method clears the device_status container and rebuilds one row per
 * entry according to its type, using small helpers that pick enabled or disabled icons and text
 * styles, convert dp to pixels and format values. The password row records whether a change is
 * needed in a field that a later PWD_CHANGE_IF_NEEDED entry reads, so list order matters. The
 * controller can also reveal the hidden debug buttons through showDebugMenu.
 */
package com.solmetro.android.goodagent.ui.fragment;

import android.app.ActionBar;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.controller.DeviceStatusController;
import com.solmetro.android.goodagent.core.controller.IDeviceStatusController;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.status.settings.StoredSetting;
import com.solmetro.android.goodagent.core.status.settings.StoredSettingsFactory.StoredSettingType;
import com.solmetro.android.goodagent.ui.callback.IDeviceStatusFragmentCallback;
import com.jakewharton.rxbinding.view.RxView;
import com.braroria.dm.DeviceAdminComponent;
import com.braroria.dm.platform.DeviceManager3LM;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

/**
 * Device Status fragment class
 * Shows current device status to the user
 */
public class DeviceStatusFragment extends LoggingFragment implements IDeviceStatusFragmentCallback {


    /**
     * Set only by getPasswordWidget when a non-blank password state is checked, and kept across
     * calls; a PWD_CHANGE_IF_NEEDED entry reads it, so it sees the result of a PASSWORD entry
     * placed before it in the same list or one left from an earlier rebuild.
     */
    private boolean isPasswordChangeNeeded = false;

    /**
     * Kept from onCreateView so the row builders can inflate icons, rulers and separators later,
     * outside that call.
     */
    private LayoutInflater layoutInflater;

    /**
     * Captured in onAttach, which runs before onCreateView, so initActionBar finds it already set;
     * it is null when the activity has no action bar.
     */
    private ActionBar mActionBar;

    /**
     * Root of the inflated layout; showCurrentSettings and showDebugMenu look up their containers
     * in it, so both need onCreateView to have run first.
     */
    private View view;

    /**
     * Created on each attach with this fragment as its callback; it decides when settings and the
     * debug menu are shown.
     */
    private IDeviceStatusController mDeviceStatusController;


    static public DeviceStatusFragment createInstance() {
        return new DeviceStatusFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mActionBar = getActivity().getActionBar();

        mDeviceStatusController = new DeviceStatusController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        layoutInflater = inflater;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View localView = layoutInflater.inflate(R.layout.device_admin_status, container, false);

        view = localView;
        initActionBar();
        return localView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause are forwarded to the controller after LoggingFragment has logged them,
        // so each controller onResume is matched by an onPause.
        mDeviceStatusController.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mDeviceStatusController.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void showCurrentSettings(ArrayList<StoredSetting> displayList) {


        // Every call rebuilds the list from scratch, so earlier rows, rulers and integrity blocks
        // are removed before new ones are added.
        LinearLayout sl = (LinearLayout) view.findViewById(R.id.device_status);
        sl.removeAllViews();

        // One zero-margin wrap_content params object is shared by the icon and label views added
        // below.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int px = 0;
        params.setMargins(px, px, px, px);
        // Counts separators already placed, to tell the first section header from later ones.
        int countSeparators = 0;

        for (StoredSetting setting : displayList) {
            LinearLayout ll = new LinearLayout(this.getActivity());
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // Rows are padded 18dp top and bottom through dpToPx, while the right padding of 5 is
            // in raw pixels.
            ll.setPadding(0, dpToPx(18), 5, dpToPx(18));

            TextView tv = new TextView(this.getActivity());
            tv.setText(setting.displayName);
            // Default label style; the BOOLEAN branch may replace it, and only BOOLEAN rows use
            // this label, the other types build their own text views.
            tv.setTextAppearance(this.getActivity(), R.style.DeviceStatusListItemEnabled);
            // DATE rows show a clock icon followed by the formatted timestamp only; the display
            // name is not shown.
            if (setting.type.equals(StoredSettingType.DATE)) {
                View icon = layoutInflater.inflate(R.layout.time_icon_with_padding, null);
                ll.addView(icon);
                View dateWidget = getDateWidget(setting.value);
                ll.addView(dateWidget);
                sl.addView(ll);
            } else if (setting.type.equals(StoredSettingType.BOOLEAN)) {

                //Inverted handling for replace clipboard option
                if (setting.key.equals("corp_block_copy_paste")) {
                    // For this key a value of "1" gives the disabled icon while the label keeps
                    // the enabled style set above; an entry flagged onlyIfPresent adds no row.
                    if (!setting.onlyIfPresent) {
                        View icon = getInvertedBooleanWidget(setting.value);
                        ll.addView(icon, params);
                        ll.addView(tv, params);
                        sl.addView(ll);
                    } else {
                        continue;
                    }
                } else if (!setting.onlyIfPresent) {
                    // Only the exact string "1" counts as true; null, "0", "true" or anything else
                    // is false. True gives the disabled icon and disabled text style, false the
                    // enabled pair. Entries flagged onlyIfPresent add no row.
                    boolean isSwitchIsTrue = setting.value != null && setting.value.equals("1");
                    View icon = getBooleanWidget(isSwitchIsTrue);
                    if (isSwitchIsTrue) {
                        tv.setTextAppearance(this.getActivity(), R.style.DeviceStatusListItemDisabled);
                    } else {
                        tv.setTextAppearance(this.getActivity(), R.style.DeviceStatusListItemEnabled);
                    }
                    ll.addView(icon, params);
                    ll.addView(tv, params);
                    sl.addView(ll);
                }

            } else if (setting.type.equals(StoredSettingType.PASSWORD)) {
                // The icon is built before the text, and building it may set
                // isPasswordChangeNeeded as a side effect. The label reads "name : value".
                View icon = getPasswordWidget(setting.value);
                ll.addView(icon, params);
                TextView textWidget = getTextWidget(setting.value, setting.displayName);
                ll.addView(textWidget);
                sl.addView(ll);
            } else if (setting.type.equals(StoredSettingType.TEXT)) {
                // Shows "displayName : value"; a null value prints as "null" through string
                // concatenation.
                TextView textWidget = getTextWidget(setting.value, setting.displayName);
                ll.addView(textWidget);
                sl.addView(ll);
            } else if (setting.type.equals(StoredSettingType.SEPARATOR)) {
                View separatorWidget = getSeparatorWidget(setting.displayName);

                // Every separator after the first is preceded by a thin ruler inset 72dp, so
                // sections are divided but the top of the list is not.
                if (countSeparators > 0) {
                    View ruler = layoutInflater.inflate(R.layout.one_dp_horizontal_seperator, null);
                    ruler.setPadding(dpToPx(72), dpToPx(10), 0, 0);
                    sl.addView(ruler);
                } else if (mDeviceStatusController.shouldShowDebugMenu()) {
                    mDeviceStatusController.enableDebugMenuAccess(RxView.clicks(separatorWidget));
                }

                // Header rows are indented 72dp, matching the ruler inset.
                ll.setPadding(dpToPx(72), dpToPx(18), 5, dpToPx(18));
                ll.addView(separatorWidget);
                sl.addView(ll);
                countSeparators++;
            } else if (setting.type.equals(StoredSettingType.PWD_CHANGE_IF_NEEDED)) {

                // The button appears when a PASSWORD row found the password non-compliant or the
                // device admin reports it expired; otherwise this entry adds no row.
                if (isPasswordChangeNeeded || DeviceAdminComponent.isPasswordExpired()) {
                    Button widget = new Button(this.getActivity());
                    widget.setText(R.string.fix_password);
                    widget.setBackgroundResource(R.drawable.button);

                    // Tapping starts the system set-new-password screen; SINGLE_TOP and
                    // REORDER_TO_FRONT bring an existing instance forward instead of stacking a
                    // new one.
                    widget.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // display the screen to prompt the user to change the password
                            Intent i = (new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD)).addFlags(
                                Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            // start the activity
                            getActivity().startActivity(i);
                        }
                    });
                    // Raw pixel padding, unlike the dp-based padding of the other rows.
                    ll.setPadding(30, 10, 5, 1);
                    ll.addView(widget);
                    sl.addView(ll);
                }
            } else if (setting.type.equals(StoredSettingType.INTEGRITY_STATUS)) {
                // Package names are read from a multi-process shared preferences file written
                // outside this class; a missing set is treated the same as an empty one.
                Set<String> unregisteredPackagesSet = getActivity().getSharedPreferences("com.3lm.dm.key.SHARED_PREF", Context.MODE_MULTI_PROCESS).getStringSet("com.3lm.dm.key.ADDED_PACKAGES", null);

                // Holds the red warning block below the status row; it is added even when empty,
                // and then shows nothing.
                LinearLayout delta_list = new LinearLayout(this.getActivity());
                delta_list.setOrientation(LinearLayout.VERTICAL);
                delta_list.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                delta_list.setPadding(30, 1, 5, 1);

                TextView textField = new TextView(this.getActivity());

                View icon;
                String status;
                // Any recorded package turns the status red with a disabled icon; null or empty
                // gives the green status and enabled icon.
                if (unregisteredPackagesSet != null && unregisteredPackagesSet.size() != 0) {
                    icon = layoutInflater.inflate(R.layout.disabled_icon_with_padding, null);
                    textField.setTextAppearance(this.getActivity(), R.style.DeviceStatusListItemDisabled);
                    status = getString(R.string.integrity_status_red);
                } else {
                    icon = layoutInflater.inflate(R.layout.enabled_icon_with_padding, null);
                    textField.setTextAppearance(this.getActivity(), R.style.DeviceStatusListItemEnabled);
                    status = getString(R.string.integrity_status_green);
                }

                ll.addView(icon, params);

                // Reads "displayName : status", with the status text taken from resources.
                textField.setText(setting.displayName + " : " + status);
                ll.addView(textField);

                //if baseline delta packages set is not empty display the list of them
                if (unregisteredPackagesSet != null && unregisteredPackagesSet.size() != 0) {

                    TextView textTitleHeader = new TextView(this.getActivity());
                    textTitleHeader.setTypeface(null, Typeface.BOLD);
                    textTitleHeader.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                    textTitleHeader.setText(getString(R.string.applications_not_in_baseline_msg));

                    delta_list.addView(textTitleHeader);

                    LinearLayout delta_list_placeholder = new LinearLayout(this.getActivity());
                    delta_list_placeholder.setOrientation(LinearLayout.VERTICAL);
                    delta_list_placeholder.setPadding(55, 1, 5, 1);
                    delta_list_placeholder.setBackgroundColor(getResources().getColor(android.R.color.black));
                    // One red line per package name, each also logged at debug level, in the set's
                    // iteration order.
                    for (String delta_package_name : unregisteredPackagesSet) {
                        Log.debug(delta_package_name + " is not a part of baseline");
                        TextView textPackageName = new TextView(this.getActivity());
                        textPackageName.setTextColor(getResources().getColor(android.R.color.holo_red_light));

                        textPackageName.setText(delta_package_name);
                        delta_list_placeholder.addView(textPackageName);
                    }
                    delta_list.addView(delta_list_placeholder);
                }

                // The status row goes first and the package block directly under it.
                sl.addView(ll);
                sl.addView(delta_list);

            }
        }
    }

    /**
     * Makes the hidden debug_buttons container visible and wires its four buttons: device info,
     * VPN profile logging and forced check-in each hand the activity to the controller, and exit
     * finishes the activity. Calling it again replaces the listeners rather than adding more.
     */
    @Override
    public void showDebugMenu() {
        ((LinearLayout) view.findViewById(R.id.debug_buttons)).setVisibility(View.VISIBLE);

        Button showInfoForScan = (Button) view.findViewById(R.id.button_info_scan);
        showInfoForScan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDeviceStatusController.sendDeviceInfoCommand(getActivity());
            }
        });

        Button AdditionallyCheckLoggVpnProfiles = (Button) view.findViewById(R.id.vpn_connections_scan);
        AdditionallyCheckLoggVpnProfiles.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDeviceStatusController.logVpnProfiles(getActivity());
            }
        });

        Button buttonCheckIn = (Button) view.findViewById(R.id.button_checkin);
        buttonCheckIn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDeviceStatusController.forceCheckin(getActivity());
            }
        });

        Button buttonExit = (Button) view.findViewById(R.id.button_exit);
        buttonExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Expects the value as a decimal count of milliseconds since the epoch; Long.parseLong throws
     * NumberFormatException on null or non-numeric text. The result uses the default locale's
     * medium date and time format in the device time zone.
     */
    private View getDateWidget(String dateString) {
        TextView currentTime = new TextView(this.getActivity());

        // Report current time
        Date d = new Date(Long.parseLong(dateString));
        DateFormat df = DateFormat.getDateTimeInstance(
            DateFormat.MEDIUM, DateFormat.MEDIUM);
        String date = df.format(d);
        currentTime.setText("" + date);
        currentTime.setTextAppearance(this.getActivity(), R.style.DeviceStatusListItemEnabled);

        return currentTime;
    }

    /**
     * true maps to the disabled icon and false to the enabled one, so a switch value of "1" is
     * drawn disabled.
     */
    private View getBooleanWidget(boolean value) {
        View v;
        if (value) {
            v = layoutInflater.inflate(R.layout.disabled_icon_with_padding, null);
        } else {
            v = layoutInflater.inflate(R.layout.enabled_icon_with_padding, null);
        }

        return v;
    }

    /**
     * Same icon choice as getBooleanWidget but from the raw string: only "1" gives the disabled
     * icon, anything else including null the enabled one.
     */
    private View getInvertedBooleanWidget(String value) {
        View v;
        if (value != null && value.equals("1")) {
            v = layoutInflater
                .inflate(R.layout.disabled_icon_with_padding, null);
        } else {
            v = layoutInflater.inflate(R.layout.enabled_icon_with_padding, null);
        }

        return v;
    }

    /**
     * A null or blank state gives the disabled icon and leaves isPasswordChangeNeeded unchanged.
     * Otherwise DeviceManager3LM is asked for compliance; no instance, or any exception from the
     * call, counts as non-compliant. Compliant gives the enabled icon and clears the flag,
     * non-compliant the disabled icon and sets it.
     */
    private View getPasswordWidget(String passwordState) {
        View v;

        if (passwordState != null && passwordState.trim().length() > 0) {
            boolean isCompliant = false;
            DeviceManager3LM dm = DeviceManager3LM.getInstance();
            if (dm != null) {
                try {
                    isCompliant = dm.isPasswordCompliant(getActivity());
                } catch (Exception e) {
                    isCompliant = false;
                    Log.debug("isPasswordCompliant API not supported.");
                }
            }
            if (isCompliant) {
                v = layoutInflater.inflate(R.layout.enabled_icon_with_padding, null);
                isPasswordChangeNeeded = false;
            } else {
                v = layoutInflater.inflate(R.layout.disabled_icon_with_padding, null);
                isPasswordChangeNeeded = true;
            }
        } else {
            v = layoutInflater.inflate(R.layout.disabled_icon_with_padding, null);
        }
        return v;

    }

    /**
     * Label of the form "displayName : value" in the enabled style.
     */
    private TextView getTextWidget(String value, String displayName) {
        TextView textField = new TextView(this.getActivity());
        textField.setText(displayName + " : " + value);
        textField.setTextAppearance(this.getActivity(), R.style.DeviceStatusListItemEnabled);
        return textField;
    }

    /**
     * Section header in the list title style; for the first header this view's clicks may also
     * open the debug menu.
     */
    private View getSeparatorWidget(String displayName) {
        TextView textField = new TextView(this.getActivity());
        textField.setText(displayName);
        textField.setTextAppearance(this.getActivity(), R.style.DeviceStatusListTitle);
        return textField;
    }

    /**
     * Adds 0.5 before the int cast to round to the nearest pixel: at density 0.75, 18dp is 13.5 +
     * 0.5 = 14.0, giving 14 rather than the truncated 13.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    /**
     * Sets the activity title and, when an action bar exists, standard navigation mode, which
     * removes tab or list navigation set by another screen.
     */
    private void initActionBar() {
        getActivity().setTitle(R.string.btn_main_device_status);
        if (mActionBar != null) {
            mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
    }

}
