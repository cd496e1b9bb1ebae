package com.teldelio.safeguard.password;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.teldelio.safeguard.LibrarySession;
import com.teldelio.safeguard.R;
import com.teldelio.safeguard.SZSecurityLibFactory;
import com.teldelio.safeguard.policy.IPolicy;
import com.teldelio.safeguard.policy.IPwdPolicyPrefs;
import com.teldelio.safeguard.policy.Policy;
import com.teldelio.safeguard.policy.PolicyProxy;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SqlCipherManagerTest {

    @After
    public void tearDown() {
        LibrarySession.end();
    }

    @Test
    public void configStoreOpensOnlyWithItsPasswordOrUnlockToken() {
        Application app = LibrarySession.start();
        ISqlCipherManager manager = LibrarySession.unlockedContainer(app);
        assertTrue(manager.exists(app));
        assertTrue(manager.isDatabaseUnlocked());

        manager.lock();
        assertFalse(manager.isDatabaseUnlocked());
        assertFalse(manager.unlock("wrong pass code", app, DBPasswordManager.PASSWORD));
        assertFalse(manager.isDatabaseUnlocked());

        assertTrue(manager.changePassword(LibrarySession.PASSWORD, "pass code 2", app, DBPasswordManager.PASSWORD));
        assertFalse(manager.unlock(LibrarySession.PASSWORD, app, DBPasswordManager.PASSWORD));
        assertTrue(manager.unlock("pass code 2", app, DBPasswordManager.PASSWORD));

        String token = manager.generateUnlockToken();
        assertTrue(manager.changeUnlockToken(token, app));
        manager.lock();
        assertTrue(manager.unlock(token, app, DBPasswordManager.PRT));
        assertTrue(manager.isDatabaseUnlocked());

        // A token whose key file can't be written is not reported as set.
        File tokenFile = new File(app.getDir(ReflectionHelpers.getStaticField(SqlCipherManager.class,
                "UNLOCK_TOKEN_DIRECTORY"), Context.MODE_PRIVATE),
                ReflectionHelpers.<String>getStaticField(SqlCipherManager.class, "UNLOCK_TOKEN_FILE"));
        assertTrue(tokenFile.delete() && tokenFile.mkdir());
        assertFalse(manager.changeUnlockToken(manager.generateUnlockToken(), app));
    }

    @Test
    public void keysAndPrefsAreKeptInTheConfigStore() throws Exception {
        Application app = LibrarySession.start();
        ISqlCipherManager manager = LibrarySession.unlockedContainer(app);
        KeyPair keyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        manager.setKeyPair(keyPair.getPublic(), keyPair.getPrivate(), app);
        manager.setSecretKey("MDEyMzQ1Njc4OWFiY2RlZjAxMjM0NTY3ODlhYmNkZWY=", app);
        manager.setContainerId("container-7", app);

        manager.lock();
        assertNull(manager.getPublicKey());
        assertTrue(manager.unlock(LibrarySession.PASSWORD, app, DBPasswordManager.PASSWORD));
        assertTrue(manager.isProvisioned(app));
        assertArrayEquals(keyPair.getPublic().getEncoded(), manager.getPublicKey().getEncoded());
        assertArrayEquals(keyPair.getPrivate().getEncoded(), manager.getPrivateKey().getEncoded());
        assertEquals("container-7", manager.getContainerId());
        assertEquals(32, manager.getSecretKey().getEncoded().length);

        IPrefs prefs = SZSecurityLibFactory.getPrefs();
        prefs.set(app, Prefs.KEY_DATA_TVS_HOST, "127.0.0.1");
        prefs.set(app, Prefs.KEY_DATA_TVS_PORT, 8443);
        prefs.set(app, Prefs.KEY_AES_ENABLED, true);
        assertEquals("127.0.0.1", prefs.get(app, Prefs.KEY_DATA_TVS_HOST, null));
        assertEquals(8443, prefs.get(app, Prefs.KEY_DATA_TVS_PORT, 0));
        assertTrue(prefs.get(app, Prefs.KEY_AES_ENABLED, false));
        assertTrue(prefs.delete(app, Prefs.KEY_DATA_TVS_HOST));
        assertEquals("none", prefs.get(app, Prefs.KEY_DATA_TVS_HOST, "none"));
    }

    @Test
    public void passwordPolicyPrefsKeepTheLastHashesAndServerUrl() {
        Application app = LibrarySession.start();
        LibrarySession.unlockedContainer(app);
        IPwdPolicyPrefs policyPrefs = SZSecurityLibFactory.getPwdPolicyPrefs();
        assertEquals("null", policyPrefs.getServerbaseUrl(app));

        policyPrefs.setMaxPasswordHistorySize(app, 2);
        policyPrefs.addPasswordHash(app, PasswordUtils.hash("first"));
        policyPrefs.addPasswordHash(app, PasswordUtils.hash("second"));
        policyPrefs.addPasswordHash(app, PasswordUtils.hash("third"));
        assertArrayEquals(new String[] { PasswordUtils.hash("second"), PasswordUtils.hash("third") },
                policyPrefs.getPasswordHashHistory(app));

        policyPrefs.setCacUsername(app, "jdoe");
        assertEquals("jdoe", policyPrefs.getCacUsername(app));
        policyPrefs.setClientLastContact(app, 1700000000L);
        assertEquals(1700000000L, policyPrefs.getClientLastContact(app));
    }

    @Test
    public void policyProxyForwardsToThePolicy() {
        Application app = LibrarySession.start();
        Policy policy = new Policy(3, "Locking soon", 8, 1, 1, 0, 1, 7776000, 5, 900, 10, "guid-1", 300, true);
        IPolicy proxy = new PolicyProxy(policy, app);

        assertEquals(8, proxy.getPwdStrengthMinLen());
        assertEquals("Locking soon", proxy.getAutoLockWarningText());
        assertTrue(proxy.getPasscodeResetAllowed());
        proxy.setLockScreenTimeoutPeriod(120);
        assertEquals(120, policy.getLockScreenTimeoutPeriod());
    }

    @Test
    public void newPasswordScreenConfirmsThePasscodeAndKeepsIt() {
        Application app = LibrarySession.start();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SZSecurityLibFactory.getSqlCipherManager().pushSetPasswordActivity(caller);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(NewPasswordActivity.class.getName(), started.getComponent().getClassName());

        NewPasswordActivity activity = Robolectric.buildActivity(NewPasswordActivity.class, started).setup().get();
        ((EditText) activity.findViewById(R.id.passCodeEdit)).setText("4711abcd");
        ((EditText) activity.findViewById(R.id.confirmPassCodeEdit)).setText("4711abce");
        activity.findViewById(R.id.set_pass_code_button).performClick();
        assertEquals("Passwords don't match.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.confirmPassCodeEdit)).setText("4711abcd");
        activity.findViewById(R.id.set_pass_code_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("4711abcd", ReflectionHelpers.getField(activity, "password"));
    }
}
