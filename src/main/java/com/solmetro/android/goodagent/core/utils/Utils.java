/*
 * Static helpers used across the agent: null-tolerant checks, view and icon setters with
 * fallbacks, asset reading, dp conversion, Retrofit builder setup, an SELinux probe by reflection,
 * and AES key derivation from the device's ANDROID_ID. No state is kept except the three
 * key-derivation constants at the end of the class. The short buildRestAdapterBase overload takes
 * its log level from getRetrofitLogLevel and delegates to the long one. Every Retrofit log line
 * passes through getLogMessageWithoutKnoxLicenses before it reaches Log.verbose.
 */
package com.solmetro.android.goodagent.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;
import com.solmetro.mdm.android.device.SetELMLicense;
import com.solmetro.mdm.android.device.SetKLMLicense;
import com.squareup.okhttp.OkHttpClient;
import com.braroria.dm.ssl.SslClientFactory;

import org.apache.commons.lang3.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class Utils {

    /**
     * Null and a zero-length string count alike; a string of only spaces is not empty.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNullOrEmpty(Collection<?> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Puts the delimiter before every element except the first, because loopDelimiter switches
     * from "" to delimiter after the first pass. For example, [a, b, c] with "," gives "a,b,c" and
     * an empty list gives "". A null list throws NullPointerException in the for-each, and a null
     * element is appended as "null".
     */
    public static String join(List<String> r,
                              String delimiter) {
        StringBuilder sb = new StringBuilder();
        String loopDelimiter = "";

        for (String s : r) {
            sb.append(loopDelimiter);
            sb.append(s);
            loopDelimiter = delimiter;
        }

        return sb.toString();
    }

    /**
     * Does nothing when no view with resId exists under v, so callers can use it on layouts that
     * may lack the field; a found view that is not a TextView throws ClassCastException at the
     * cast.
     */
    public static void setText(View v,
                               int resId,
                               String text) {
        TextView tv = (TextView) v.findViewById(resId);
        if (tv != null) {
            tv.setText(text);
        }
    }

    public static void setText(Activity a,
                               int resId,
                               String text) {
        TextView tv = (TextView) a.findViewById(resId);
        if (tv != null) {
            tv.setText(text);
        }
    }

    /**
     * When the package is not installed, the NameNotFoundException is only logged and defaultResId
     * is shown instead.
     */
    public static void setAppIcon(ImageView imageView,
                                  String packageName,
                                  PackageManager packageManager,
                                  int defaultResId) {
        Drawable icon = null;
        try {
            icon = packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.warning(e.getMessage());
        }

        if (icon == null) {
            imageView.setImageResource(defaultResId);
        } else {
            imageView.setImageDrawable(icon);
        }
    }

    /**
     * Unboxes without risk of NullPointerException: null counts as false.
     */
    public static boolean is(Boolean bool) {
        return bool != null && bool;
    }

    /**
     * Uses the given ApplicationInfo if present, otherwise looks it up by packageName; if the
     * lookup fails, the package name itself is returned in place of a label.
     */
    public static String findApplicationName(PackageManager pm,
                                             ApplicationInfo app,
                                             String packageName) {

        if (app == null) {
            try {
                app = pm.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.warning("Couldn't retrieve app info for :" + packageName);
            }
        }

        return app != null ? pm.getApplicationLabel(app).toString() : packageName;
    }

    /**
     * Two nulls are equal, exactly one null is never equal, and otherwise the result comes from
     * s1.equals(s2).
     */
    public static boolean nullSafeEquals(Object s1,
                                         Object s2) {
        return (s1 == null && s2 == null) || (s1 != null && s2 != null && s1.equals(s2));
    }

    /**
     * Reads line by line while the reader reports ready and appends '\n' after each line, so
     * non-empty content always ends with a newline and an empty asset gives "". Returns null when
     * opening or reading throws IOException. The reader is closed in finally either way.
     */
    public static String readAssetContent(Context context,
                                          String filePath) {
        String fileContent = null;
        BufferedReader bufferedReader = null;
        try {
            InputStreamReader reader = new InputStreamReader(context.getResources().getAssets().open(filePath));
            bufferedReader = new BufferedReader(reader);

            StringBuilder sb = new StringBuilder();
            while (bufferedReader.ready()) {
                sb.append(bufferedReader.readLine()).append('\n');
            }
            fileContent = sb.toString();

        } catch (IOException e) {
            Log.warning(e.getMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.warning(e.getMessage());
                }
            }
        }

        return fileContent;
    }

    /**
     * Scales by display density, and the int cast truncates toward zero: 10 dp at density 1.5
     * gives 15 px, while 3 dp gives 4.5, which becomes 4.
     */
    public static int dpToPx(Context context,
                             int dp) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Lowercases both sides with the default locale before the substring test; either null gives
     * false, and an empty searchStr matches any non-null str.
     */
    public static boolean containsIgnoreCase(String str,
                                             String searchStr) {
        return str != null && searchStr != null && str.toLowerCase().contains(searchStr.toLowerCase());
    }

    public static RestAdapter.Builder buildRestAdapterBase(Context context,
                                                           String endpoint) {
        RestAdapter.LogLevel logLevel = getRetrofitLogLevel();
        return buildRestAdapterBase(context, endpoint, logLevel);
    }

    public static RestAdapter.Builder buildRestAdapterBase(Context context,
                                                           String endpoint,
                                                           RestAdapter.LogLevel logLevel) {
        // The OkHttp client comes from SslClientFactory.createClient and is wrapped in Retrofit's
        // OkClient; the builder is returned unbuilt, so callers can add settings before build().
        OkHttpClient client = SslClientFactory.createClient(context);

        return new RestAdapter.Builder()
          .setClient(new OkClient(client))
          .setEndpoint(endpoint)
          .setLogLevel(logLevel)
          .setLog(new RestAdapter.Log() {
            @Override
            public void log(String message) {
                // Messages containing a KLM or ELM license command are replaced by a placeholder
                // here, so those request bodies stay out of the verbose log.
                Log.verbose("RETROFIT", getLogMessageWithoutKnoxLicenses(message));
            }
        });
    }

    /**
     * If the android.os.SELinux class or its isSELinuxEnforced method cannot be found by
     * reflection, the device is reported through UnsupportedDeviceException; a failure of the call
     * itself is wrapped in a plain Exception instead.
     */
    public static boolean isSELinuxInEnforcingMode() throws Exception {
        Class<?> selinuxClass = null;
        Method selinuxMethod = null;
        try {
            selinuxClass = Class.forName("android.os.SELinux");
            selinuxMethod = selinuxClass.getDeclaredMethod("isSELinuxEnforced");
        } catch (Exception e) {
            Log.debug("Mode is not supported on the device");
            throw new UnsupportedDeviceException("SEPolicy is not supported");
        }

        try {
            return (boolean)selinuxMethod.invoke(selinuxClass);
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    /**
     * Derives a 256-bit key by PBE over the device's ANDROID_ID with 1000 iterations and one of
     * two fixed salts: step 1 picks the first salt, and any other step picks the second. The same
     * ANDROID_ID and step always give the same key. Any failure, including a null ANDROID_ID
     * (which makes toCharArray throw), is logged and returns null, so callers must check for null.
     */
    public static SecretKeySpec generateCipherSecret(Context context, int step) {
        SecretKeySpec keySpec;
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            char[] password = androidId.toCharArray();
            byte[] salt;
            if (step == 1) {
                salt = "kh@6q}cnpa'w#rs=egu[aw9~um;8`c".getBytes();
            } else {
                salt = "t2x=2ql}~j@bfu[o7'u`dk#n;gfyd8".getBytes();
            }

            SecretKeyFactory factory = SecretKeyFactory.getInstance(PBE_ALGORITHM);
            PBEKeySpec spec = new PBEKeySpec(password, salt, NUM_OF_ITERATIONS, KEY_SIZE);

            // The derived bytes are rewrapped as an AES key spec, so they can be used with an AES
            // cipher rather than with the PBE algorithm name.
            keySpec = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
        } catch (Exception e) {
            Log.warning(e);
            keySpec = null;
        }

        return keySpec;
    }

    /**
     * If the message contains the JSON type field naming SetKLMLicense or SetELMLicense, the whole
     * message is replaced. If both appear, the ELM placeholder wins because its check runs second.
     * Null or empty messages pass through unchanged.
     */
    private static String getLogMessageWithoutKnoxLicenses(String logMessage) {
        if (StringUtils.isNotEmpty(logMessage)) {
            final String klmLicenseTypeVal = "\"type\":\"" + SetKLMLicense.class.getName() + "\"";
            final String elmLicenseTypeVal = "\"type\":\"" + SetELMLicense.class.getName() + "\"";

            if (logMessage.contains(klmLicenseTypeVal)) {
                logMessage = "[KLM license key]";
            }
            if (logMessage.contains(elmLicenseTypeVal)) {
                logMessage = "[ELM license key]";
            }
        }

        return logMessage;
    }

    private static RestAdapter.LogLevel getRetrofitLogLevel() {
        return RestAdapter.LogLevel.HEADERS;
    }

    /**
     * Returning false from onCreateActionMode stops the text-selection action mode from starting,
     * so no copy, cut or paste menu appears for this view.
     */
    public static void disableActionModes(TextView textView) {
        textView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {}
        });
    }

    /**
     * Used only by generateCipherSecret; changing any of these constants changes every key it
     * derives, so anything encrypted with earlier keys could no longer be decrypted with the new
     * ones.
     */
    private static final String PBE_ALGORITHM = "PBEWithSHA256And256BitAES-CBC-BC";

    private static final int KEY_SIZE = 256;
    private static final int NUM_OF_ITERATIONS = 1000;
}
