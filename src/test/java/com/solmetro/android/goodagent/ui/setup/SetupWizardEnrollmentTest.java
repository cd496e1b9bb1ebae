package com.solmetro.android.goodagent.ui.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.EditText;

import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdagent.KeepAliveService;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.gdagent.start.LauncherStart;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.ui.activity.MainActivity;
import com.solmetro.gt.MDMProvider.MDMProvider;
import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.braroria.dm.BootKeyStore;
import com.braroria.dm.DeviceAdminComponent;
import com.braroria.dm.ProvisionIntentHandler;
import com.braroria.dm.enrollment.EnrollmentManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.server.MdmCommandServer;
import standin.server.ProvisioningServer;

/**
 * The setup wizard from the launcher to MainActivity against the stand-in DM provisioning server:
 * the corporate (CL) path, the BYO path, the provisioning intent, and a wrong PIN answered 401.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardEnrollmentTest {

    private static final String USER = "alice@example.com";
    private static final String PIN = "1234";

    private Application app;
    private MdmCommandServer mdm;
    private ProvisioningServer dm;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        mdm = new MdmCommandServer(0, null);
        mdm.start();
        dm = new ProvisioningServer(0, mdm.getUrl());
        dm.setActivationCode(USER, PIN);
        dm.start();
    }

    @After
    public void tearDown() throws IOException {
        CommandManager.getInstance().stop();
        dm.stop();
        mdm.stop();
    }

    @Test
    public void corporateEnrollmentReachesMainActivity() throws Exception {
        ActivityController<? extends Activity> startup = LauncherStart.launchController();
        Activity activity = startup.get();
        click(activity, R.id.btn_do_cl_enrollment);

        Button enroll = activity.findViewById(R.id.btn_cl_enroll);
        type(activity, R.id.mdmEmail, USER);
        assertFalse(enroll.isEnabled());
        type(activity, R.id.mdmPinInput, PIN);
        assertTrue(enroll.isEnabled());
        showServerFields(activity);
        type(activity, R.id.mdmServerAddr, dm.getUrl());
        click(activity, R.id.btn_cl_enroll);

        acceptDeviceAdmin(activity);
        acceptEulaAndFullAccess(activity);
        signInOver(startup);
        assertEnrolledAndMainActivity(activity);
    }

    @Test
    public void byoEnrollmentReachesMainActivity() throws Exception {
        ActivityController<? extends Activity> startup = LauncherStart.launchController();
        Activity activity = startup.get();
        click(activity, R.id.btn_do_byo_enrollment);
        signInOver(startup);

        acceptDeviceAdmin(activity);
        assertTrue(fragment(activity) instanceof DeviceManagerFragment);
        // The GD runtime hands the credentials over by starting the agent's MDMProvider service.
        Robolectric.buildService(MDMProvider.class, new Intent().putExtra(MDMProvider.EXTRA_SERVER_URL, dm.getUrl())
                .putExtra(MDMProvider.EXTRA_ENROLLMENT_KEY, PIN).putExtra(MDMProvider.EXTRA_EMAIL, USER))
                .create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        await(() -> fragment(activity) instanceof GoodEulaFragment);
        click(activity, R.id.btAccept);

        assertEnrolledAndMainActivity(activity);
    }

    @Test
    public void wrongPinShowsTheErrorDialogAndRetryReturnsToTheCredentials() throws Exception {
        Activity activity = LauncherStart.launch();
        click(activity, R.id.btn_do_cl_enrollment);
        type(activity, R.id.mdmEmail, USER);
        type(activity, R.id.mdmPinInput, "9999");
        showServerFields(activity);
        type(activity, R.id.mdmServerAddr, dm.getUrl());
        click(activity, R.id.btn_cl_enroll);
        acceptDeviceAdmin(activity);

        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        assertEquals(401, dm.getReceived().get(0).status);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(LauncherStart.screen(activity).toString(), LauncherStart.screen(activity).toString()
                .contains(activity.getString(R.string.auth_error)));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(fragment(activity) instanceof CLSetupFragment);
        assertFalse(EnrollmentState.ENROLLED == EnrollmentManager.getEnrollState(app));
    }

    @Test
    public void provisionIntentEnrollsWithTheGivenCredentials() throws Exception {
        Intent provision = provisionIntent(PIN);
        ResolveInfo target = app.getPackageManager().resolveActivity(provision.setPackage(app.getPackageName()), 0);
        assertEquals(StartupActivity.class.getName(), target.activityInfo.name);

        ActivityController<StartupActivity> startup = Robolectric.buildActivity(StartupActivity.class, provision).setup();
        Activity activity = startup.get();
        assertEquals(3, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        acceptDeviceAdmin(activity);
        acceptEulaAndFullAccess(activity);
        signInOver(startup);
        assertEnrolledAndMainActivity(activity);
    }

    @Test
    public void provisionIntentWithoutActivationCodeEndsWithTheNoCredentialsResult() {
        Activity activity = Robolectric.buildActivity(StartupActivity.class, provisionIntent("")).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(-4, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.no_credentials), shadowOf(activity).getResultIntent()
                .getStringExtra("com.braroria.dm.IntentActivityResult.MESSAGE_KEY"));
        assertTrue(dm.getReceived().isEmpty());
    }

    private Intent provisionIntent(String activationCode) {
        return new Intent(ProvisionIntentHandler.ACTION_INTENT_PROVISION)
                .putExtra("com.braroria.user.email", USER).putExtra("com.braroria.user.activationcode", activationCode)
                .putExtra("com.braroria.user.serveraddr", dm.getUrl()).putExtra("com.braroria.user.serverport", "");
    }

    /** The corporate steps after provisioning: the EULA, then full access. */
    private static void acceptEulaAndFullAccess(Activity activity) throws InterruptedException {
        await(() -> fragment(activity) instanceof GoodEulaFragment);
        click(activity, R.id.btAccept);
        ShadowLooper.idleMainLooper();
        assertTrue(fragment(activity) instanceof EnableFullAccessFragment);
        click(activity, R.id.buttonActivate);
    }

    /**
     * The GD sign-in screen the wizard started covers it, as the system shows a started activity,
     * until the screen closes.
     */
    private static void signInOver(ActivityController<? extends Activity> wizard) {
        wizard.pause();
        LauncherStart.signIn(wizard.get());
        wizard.resume();
        ShadowLooper.idleMainLooper();
    }

    private void assertEnrolledAndMainActivity(Activity activity) throws Exception {
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(EnrollmentState.ENROLLED, EnrollmentManager.getEnrollState(app));
        assertTrue(DMPrefs.isAppEnrollmentFinished(app));
        assertEquals(mdm.getUrl(), DMPrefs.getPrefsFor(app, ProvisioningServer.SETTINGS_SYNC_URI).getString("https_checkin_url", null));
        assertNotNull(BootKeyStore.getInstance(app).getSecretKey("keytrans"));
        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .anyMatch(i -> KeepAliveService.class.getName().equals(i.getComponent().getClassName())));
        assertEquals(USER, dm.getReceived().get(0).userId);
    }

    /** Answers the system's "add device admin" screen as a user accepting it would. */
    private void acceptDeviceAdmin(Activity activity) {
        ShadowLooper.idleMainLooper();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        ComponentName admin = request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
        assertTrue(DeviceAdminComponent.isActive(app));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
    }

    /** Five taps on the logo reveal the hidden server fields. */
    private void showServerFields(Activity activity) {
        for (int i = 0; i < 5; i++) {
            click(activity, R.id.logo_image);
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.mdmHiddenFields).getVisibility());
    }

    private static Fragment fragment(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void click(Activity activity, int id) {
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs the main looper until the condition holds (provisioning answers on its own thread). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
