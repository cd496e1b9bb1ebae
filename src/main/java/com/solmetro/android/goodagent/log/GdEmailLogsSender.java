/*
 * Sends the app's zipped logs as an email attachment through another app's send-email ICC service.
 * The constructor starts an AsyncTask that looks up a provider of that service and stores it,
 * reporting progress through the callback on the main thread. sendLogs then works on its own
 * thread: on Knox devices it first writes the domain contents into the log, then flushes and zips
 * the logs, copies the zip into the GD container and, if a provider was found, sends it with
 * recipients and subject in a message map. It then deletes the local zip and posts
 * onSendLogsFinished to the main thread, so a sendLogs call made before the lookup finishes sends
 * nothing.
 */
package com.solmetro.android.goodagent.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.teldelio.sentinel.android.platforms.KnoxDeviceCheck;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.utils.Utils;
import com.solmetro.android.goodagent.ui.GoodAgentApplication;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.GDServiceProvider;
import com.solmetro.gd.GDServiceProviderType;
import com.solmetro.gd.file.FileOutputStream;
import com.solmetro.gd.icc.GDICCForegroundOptions;
import com.solmetro.gd.icc.GDServiceClient;
import com.solmetro.gd.icc.GDServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GdEmailLogsSender implements IEmailLogsSender {

  public static final String SERVICE_NAME = "com.solmetro.gfeservice.send-email";
  public static final String VERSION = "1.0.0.0";
  public static final String SERVICE_METHOD_NAME = "sendEmail";

  /**
   * We always send logs to this address.
   */
  public static final String DEFAULT_EMAIL = "crash-reports@logs.example";

  public interface ISendLogsCallback {
    public void onSendLogsInitStarted();

    public void onSendLogsInitFinished();

    public void onSendLogsProviderFound();

    public void onSendLogsStarted();

    public void onSendLogsFinished();
  }

  /**
   * Receives the init events from the AsyncTask on the main thread; onSendLogsStarted runs on
   * whatever thread calls sendLogs.
   */
  private ISendLogsCallback mCallback;

  /**
   * Null until the lookup finds a provider, and never cleared afterwards; sendLogsOverIcc sends
   * only when it is set.
   */
  private GDServiceProvider mEmailServiceProvider;

  private Context mContext;

  public GdEmailLogsSender( Context context, ISendLogsCallback callback ) {
    mContext = context;
    mCallback = callback;
    init();
  }

  /**
   * Copies the file into a GD container file with the same name but no directory, so the name
   * passed later in fileNames refers to this copy. Bytes move in 2048-byte chunks until read
   * returns -1, and both streams are closed in the finally block.
   */
  private static void copyLogsToGdContainer(File logs) throws IOException {

    FileInputStream fis = null;
    FileOutputStream fos = null;
    final com.solmetro.gd.file.File gdFile = new com.solmetro.gd.file.File(logs.getName());
    try {
      fis = new FileInputStream(logs);
      fos = new com.solmetro.gd.file.FileOutputStream(gdFile);
      byte[] buffer = new byte[2048];
      while (true) {
        int bytesRead = fis.read(buffer);
        if (bytesRead == -1) {
          break;
        }
        fos.write(buffer, 0, bytesRead);
      }
    } finally {

      if (fos != null) {
        fos.close();
      }
      if (fis != null) {
        fis.close();
      }
    }
  }

  @Override
  public void sendLogs() {
    Log.debug();
    mCallback.onSendLogsStarted();

    // The zip and ICC work runs on a new thread so that sendLogs returns at once.
    new Thread(new Runnable() {
      @Override
      public void run() {
        File zipLogs = null;
        try {
          // Holding GoodAgentApplication.sStartupLock keeps the Knox domain dump from overlapping
          // other code that locks the same object.
          synchronized (GoodAgentApplication.sStartupLock) {
            if (KnoxDeviceCheck.isKnoxDevice(mContext)) {
              GoodSeamsLog.logDomainContents(mContext);
            }
          }
          // Flushing first puts records still queued in the log handler into the file before it is
          // zipped.
          Log.flush();
          zipLogs = LogFileHelper.getZippedLogs(mContext);
          sendLogsOverIcc(zipLogs);
        } catch (IOException e) {
          Log.error("Failed to create logs zip!");
        } catch (UnsupportedDeviceException e) {
          Log.error("Failed to get SEAMS logs!");
        } finally {
          // Only the local zip is deleted here; the copy in the GD container is left in place.
          if (zipLogs != null) {
            zipLogs.delete();
          }
        }
        // This runs outside the try, so the finished callback is posted even after an IOException
        // or UnsupportedDeviceException.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            mCallback.onSendLogsFinished();
          }
        });
      }
    }).start();
  }

  @Override
  public String getBody() {
    // Returning null means sendLogsOverIcc never adds a "body" key.
    return null;
  }

  @Override
  public String getSubject() {
    String subject = mContext.getString(R.string.logs_email_subject);
    return subject;
  }

  @Override
  public List<String> getRecipients() {
    // The default address always comes first; a non-empty configured recipient makes the list two
    // entries long, otherwise it has one.
    List<String> recipients = new ArrayList<String>(1);
    recipients.add(DEFAULT_EMAIL);

    SharedPreferences knoxSettingsPrefs = AdministrationPreferences.knoxSettingsPreferences(mContext);
    String configSpecifiedRecipient = knoxSettingsPrefs.getString("good_knox_send_logs_recipient",
        null);
    if (!Utils.isNullOrEmpty(configSpecifiedRecipient)) {
      recipients.add(configSpecifiedRecipient);
    }
    return recipients;
  }

  /**
   * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread,
   * so the provider query stays off the main thread.
   */
  private class AsyncAppServiceProvider extends AsyncTask<Void, Void, GDServiceProvider> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      if (mCallback != null) {
        mCallback.onSendLogsInitStarted();
      }
    }

    @Override
    protected GDServiceProvider doInBackground(Void... params) {
      // Only application-type providers of SERVICE_NAME at VERSION are returned.
      Vector<GDServiceProvider> gdServiceProviders = GDAndroid.getInstance().getServiceProvidersFor(SERVICE_NAME,
          VERSION, GDServiceProviderType.GDSERVICEPROVIDERAPPLICATION);
      GDServiceProvider gdServiceProvider = extractEmailServiceProvider(gdServiceProviders);
      return gdServiceProvider;
    }

    /**
     * Prefers "com.solmetro.gcs" over "com.solmetro.android.gfe" whatever their order in the vector. Other
     * providers are ignored. Returns null when neither is present.
     */
    private GDServiceProvider extractEmailServiceProvider( Vector<GDServiceProvider> gdServiceProviders ) {
      for (GDServiceProvider gdServiceProvider : gdServiceProviders) {
        if (gdServiceProvider.getAddress().equals("com.solmetro.gcs")) {
          return gdServiceProvider;
        }
      }
      for (GDServiceProvider gdServiceProvider : gdServiceProviders) {
        if (gdServiceProvider.getAddress().equals("com.solmetro.android.gfe")) {
          return gdServiceProvider;
        }
      }

      return null;
    }

    @Override
    protected void onPostExecute( GDServiceProvider gdServiceProvider ) {
      super.onPostExecute(gdServiceProvider);
      // Init is reported finished even when no provider was found; onSendLogsProviderFound fires
      // only for a non-null provider.
      mCallback.onSendLogsInitFinished();
      onServiceProviderReceived(gdServiceProvider);
    }

    private void onServiceProviderReceived( GDServiceProvider gdServiceProvider ) {
      if (gdServiceProvider != null) {
        mEmailServiceProvider = gdServiceProvider;
        mCallback.onSendLogsProviderFound();
      }
    }
  }

  /**
   * Called from the constructor, so the lookup starts as soon as the object is built;
   * AsyncTask.execute must be called on the main thread.
   */
  private void init() {
    AsyncAppServiceProvider appServiceProviderTask = new AsyncAppServiceProvider();
    appServiceProviderTask.execute();
  }

  private void sendLogsOverIcc( File filesToSend ) throws IOException {
    // The copy happens before the provider check, so it is made even when nothing is sent.
    copyLogsToGdContainer(filesToSend);
    String[] fileNames = new String[] { filesToSend.getName() };

    // With no provider the method returns silently, and sendLogs still reports that it finished.
    if (mEmailServiceProvider != null) {
      Map<String, Object> messageBundle = new HashMap<String, Object>();

      List<String> to = getRecipients();
      // The "to", "subject" and "body" keys are added only when their values are non-empty.
      if (!Utils.isNullOrEmpty(to)) {
        messageBundle.put("to", to);
      }
      String subject = getSubject();

      if (!Utils.isNullOrEmpty(subject)) {
        messageBundle.put("subject", subject);
      }
      String body = getBody();
      if (!Utils.isNullOrEmpty(body)) {
        messageBundle.put("body", body);
      }
      try {
        sendEmail(mEmailServiceProvider, fileNames, messageBundle);

      } catch (GDServiceException e) {
        // Service errors are logged and not rethrown, so the catch blocks in sendLogs never see
        // them.
        Log.warning(e.getMessage());
      }
    }
  }

  /**
   * Calls the provider's address with the fixed service name, version and method name, the message
   * map, the container file names and the PreferMeInForeground option.
   */
  private void sendEmail( GDServiceProvider gdServiceProvider, String[] fileNames, Map<String, Object> messageBundle )
      throws GDServiceException {
    final GDICCForegroundOptions fallback = GDICCForegroundOptions.PreferMeInForeground;
    GDServiceClient.sendTo(gdServiceProvider.getAddress(), SERVICE_NAME, VERSION, SERVICE_METHOD_NAME, messageBundle,
        fileNames, fallback);
  }
}
