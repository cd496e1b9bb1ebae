/*
 * Shows an About screen with the app version, Knox and MDM API versions, SELinux mode, SE policy
 * file version and, on premium Knox devices, domain status. onCreate calls readData, which
 * collects every value into fields. onCreateView then inflates the layout and fills it from those
 * fields, so readData has to run first. onAttach stores the activity's action bar, and
 * initActionBar later uses it.
 */
package com.solmetro.android.goodagent.ui.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldelio.sentinel.android.platforms.KnoxDeviceCheck;
import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.utils.Utils;
import com.solmetro.android.goodagent.ui.setup.SetupStateHandler;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;
import com.solmetro.gd.goodknoxcorelib.DomainControl.AppControl;
import com.solmetro.gd.goodknoxcorelib.DomainControl.DomainControl;
import com.solmetro.gd.goodknoxcorelib.DomainControl.DomainResult;
import com.solmetro.gd.goodknoxcorelib.Entitlement.DeviceCapabilities;
import com.solmetro.gd.goodknoxcorelib.Entitlement.DeviceInfo;
import com.braroria.dm.platform.DeviceManager3LM;

public class AboutFragment extends LoggingFragment {

  private int hits;

  private final static int NUM_OF_TAPS = 5;

  private String mdmApiVersion;

  private String knoxAPIVersion;

  private String applicationVersion;

  private String sePolicyFileVersion;

  /**
   * A Boolean wrapper is used so that null can mean the mode could not be determined;
   * updateSELinuxMode then shows the not-supported text.
   */
  private Boolean deviceSEEnforcingMode;

  /**
   * Set only for premium Knox compatible devices; otherwise it stays false and
   * numberAppsInGoodDomain stays 0.
   */
  private boolean domainActivated = false;

  private int numberAppsInGoodDomain;

  /**
   * May be null when the activity has no action bar; initActionBar checks for that.
   */
  private ActionBar mActionBar;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // readData reads from getActivity(), which is available here because onCreate runs after the
    // fragment is attached.
    readData();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View fragmentView = inflater.inflate(R.layout.about, container, false);

    // setting initial tap count to zero.
    hits = 0;
    fragmentView.findViewById(R.id.lbl_about).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });

    updateAbout(fragmentView);

    // application-wide shared state
    final AppSharedState applicationState = (AppSharedState) getActivity().getApplicationContext();

    // The domain status container is shown only on premium Knox devices, matching the condition
    // under which readData fetched the domain values.
    if (applicationState.getSetupState().isDevicePremiumKnoxCompatible()) {
      updateDomainStatus(fragmentView);
    }

    updateSELinuxMode(fragmentView);
    updateSEPolicyFile(fragmentView);

    View knoxVersionLay = fragmentView.findViewById(R.id.version_view_for_knox);
    DeviceManager3LM deviceManager3LM = DeviceManager3LM.getInstance();
    // The Knox version block's visibility comes from the setup state reached through
    // DeviceManager3LM's application.
    SetupStateHandler setupHandler = deviceManager3LM.getApplication().getSetupState();
    if (!setupHandler.isDeviceStandardKnoxCompatible()) {
      knoxVersionLay.setVisibility(View.GONE);
    }
    else {
      knoxVersionLay.setVisibility(View.VISIBLE);
    }

    updateKnoxVersion(fragmentView);
    updateMdmVersion(fragmentView);

    getActivity().setTitle(R.string.btn_main_about);

    initActionBar();
    return fragmentView;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    mActionBar = activity.getActionBar();
  }

  private void updateMdmVersion(View fragmentView) {
    String mdmApiVersionLabel = getText(R.string.lbl_mdm_version).toString();
    // The resource string is used as a format pattern and filled with the version that readData
    // stored.
    mdmApiVersionLabel = String.format(mdmApiVersionLabel, mdmApiVersion);
    ((TextView) fragmentView.findViewById(R.id.mdm_version)).setText(mdmApiVersionLabel);
  }

  private void updateKnoxVersion(View fragmentView) {
    String knoxApiVersionLabel = getText(R.string.lbl_knox_version).toString();
    knoxApiVersionLabel = String.format(knoxApiVersionLabel, knoxAPIVersion);
    ((TextView) fragmentView.findViewById(R.id.knox_version)).setText(knoxApiVersionLabel);

  }

  private void updateSEPolicyFile(final View fragmentView) {
    TextView sePolicyFileText = (TextView) fragmentView.findViewById(R.id.se_policy_file);
    String sePolicyFileLabel = getText(R.string.lbl_se_policy_file).toString();

    // A missing policy version hides both the value and its section header, instead of showing an
    // empty entry.
    if (sePolicyFileVersion == null) {
      sePolicyFileText.setVisibility(View.GONE);
      View header = (View) fragmentView.findViewById(R.id.se_policy_file_header);
      header.setVisibility(View.GONE);
    }
    else {
      sePolicyFileText.setText(String.format(sePolicyFileLabel, sePolicyFileVersion));
    }
  }

  private void updateSELinuxMode(final View fragmentView) {
    int stringId;
    // A null mode shows not supported; true shows enforced; false shows permissive.
    if (deviceSEEnforcingMode == null) {
      stringId = R.string.lbl_se_linux_mode_not_supported;
    }
    else {
      stringId = deviceSEEnforcingMode ? R.string.lbl_se_linux_mode_enforced : R.string.lbl_se_linux_mode_permissive;
    }
    TextView mode = (TextView) fragmentView.findViewById(R.id.se_linux_mode);
    mode.setText(getText(stringId));
  }

  private void updateAbout(final View fragmentView) {
    final TextView aboutTextView = (TextView) fragmentView.findViewById(R.id.lbl_about);
    // The version is formatted into the about text, and the result is parsed as HTML.
    aboutTextView.setText(Html.fromHtml(String.format(getString(R.string.lbl_about), applicationVersion)));

    final TextView aboutTextViewDebug = (TextView) fragmentView.findViewById(R.id.lbl_about_debug);
    // The debug label joins the setup state's toString output with whether device policy allows
    // premium features.
    aboutTextViewDebug.setText(((AppSharedState) fragmentView.getContext().getApplicationContext()).getSetupState().toString()
        + "policyAllowsPremium = "
        + DomainControl.getInstance(getActivity()).isDevicePolicyAllowingPremiumFeatures());
  }

  private void updateDomainStatus(final View fragmentView) {
    View domainStatusLayout = fragmentView.findViewById(R.id.domain_status_container);
    domainStatusLayout.setVisibility(View.VISIBLE);
    TextView domainStatusTextView = (TextView) fragmentView.findViewById(R.id.domain_status);
    // An active domain shows its app count formatted into the label; any other result, including a
    // failed lookup, shows the inactive text.
    if (domainActivated) {
      String domainActiveStatus = getText(R.string.lbl_domain_status).toString();
      domainStatusTextView.setText(String.format(domainActiveStatus, numberAppsInGoodDomain));
    }
    else {
      domainStatusTextView.setText(getText(R.string.lbl_domain_status_inactive));
    }
  }

  private void readData() {
    final Activity activity = getActivity();

    // "0" remains the version if the package lookup throws.
    applicationVersion = "0";
    try {
      applicationVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
    }
    catch (PackageManager.NameNotFoundException exception) {
      Log.warning(exception.getMessage());
    }

    DomainResult domainActivationResult = null;
    // application-wide shared state
    final AppSharedState applicationState = (AppSharedState) getActivity().getApplicationContext();

    if (applicationState.getSetupState().isDevicePremiumKnoxCompatible()) {
      // If the status lookup throws, the result stays null, so domainActivated becomes false.
      try {
        domainActivationResult = DomainControl.getInstance(activity).getGoodKnoxActivationStatus();
      }
      catch (UnsupportedDeviceException exception) {
        Log.warning(exception.getMessage());
      }

      domainActivated = domainActivationResult == DomainResult.DomainActivated;

      try {
        // If this throws, numberAppsInGoodDomain keeps its previous value, 0 on a fresh instance.
        numberAppsInGoodDomain = AppControl.getInstance(activity).getNumberAppsInGoodDomain();
      }
      catch (UnsupportedDeviceException exception) {
        Log.warning(exception.getMessage());
      }
    }

    DeviceInfo deviceInfo = DeviceCapabilities.getInstance(activity.getApplicationContext()).getDeviceInfo();

    // On non-Knox devices the mode comes from Utils, and any exception leaves it null. On Knox
    // devices it comes from DeviceInfo.
    if (!KnoxDeviceCheck.isKnoxDevice(getActivity())) {
      try {
        deviceSEEnforcingMode = Utils.isSELinuxInEnforcingMode();
      }
      catch (Exception e) {
        Log.warning(e.getMessage());
      }
    }
    else {
      deviceSEEnforcingMode = deviceInfo.isDeviceSEEnforcingMode;
    }

    // The policy file, Knox and MDM versions are copied from DeviceInfo as-is; a null policy
    // version later hides its section.
    sePolicyFileVersion = deviceInfo.SEPolicyFileVersion;

    knoxAPIVersion = deviceInfo.knoxAPIVersion;
    mdmApiVersion = deviceInfo.MDMAPIVersion;
  }

  private void initActionBar() {
    // Switches the action bar back to standard navigation, since ApplicationsFragment puts it into
    // tab mode.
    if (mActionBar != null) {
      mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }
  }
}
