/*
 * Finds the application service provider whose package matches a given name, and parses a version
 * sent as a JSON array of integers. Each provider's package is recovered from its address by
 * cutting off a receiving-activity suffix, then compared exactly with the requested name, and the
 * first match wins. Both methods log failures and return null instead of throwing.
 */
package com.solmetro.mam.util;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.GDServiceProvider;
import com.solmetro.gd.GDServiceProviderType;
import com.solmetro.gd.GDVersion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ServiceProviderUtils {
  public static GDServiceProvider findServiceProvider(
      String packageName,
      String serviceName,
      String contract) {
    GDAndroid gdAndroid = GDAndroid.getInstance();
    List<GDServiceProvider> providers = gdAndroid
        .getServiceProvidersFor(
            serviceName,
            contract,
            GDServiceProviderType.GDSERVICEPROVIDERAPPLICATION);

    for (GDServiceProvider provider : providers) {
      final String currentProviderPackageName = providerPackage(provider);
      // Calling equals on the provider's side means a null packageName simply never matches. The
      // comparison is case-sensitive.
      if (currentProviderPackageName.equals(packageName)) {
        Logger.info(ServiceProviderUtils.class,
            "Found service provider " + provider.getName()
                + " for package" + packageName);
        return provider;
      }
    }

    Logger
        .error(ServiceProviderUtils.class, "Service provider for " + packageName
            + " not found.");
    return null;
  }

  public static GDVersion parseVersion(String result) {
    try {
      final JSONArray versionArray = new JSONArray(result);
      final ArrayList<Integer> numbers = new ArrayList<Integer>();
      for (int i = 0; i < versionArray.length(); i++) {
        // optInt returns 0 for an entry that is not a number. For example, [3, true, 2] gives 3,
        // 0, 2 instead of failing.
        numbers.add(new Integer(versionArray.optInt(i)));
      }
      return new GDVersion(numbers);
    } catch (JSONException e) {
      Logger.error(ServiceProviderUtils.class,
          "Parsing of version info failed with " + e);
    }
    return null;
  }

  // Strips the receiving activity suffix from the address to get the package name.
  private static String providerPackage(final GDServiceProvider provider) {
    final String address = provider.getAddress();
    final String SUFFIX = ".IccReceivingActivity";
    // The last occurrence of the suffix is used. An index of 0, where the address is only the
    // suffix, or -1, where the suffix is absent, leaves the address unchanged. For example,
    // "com.example.app.IccReceivingActivity" gives "com.example.app".
    final int suffixIndex = address.lastIndexOf(SUFFIX);
    return suffixIndex > 0 ? address.substring(0, suffixIndex) : address;
  }
}
