package com.teldelio.sentinel.android.mobileagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;


import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.teldelio.sentinel.android.mobileagent.data.EventListener;
import com.teldelio.sentinel.android.mobileagent.data.PolicyRuleEntity;
import com.teldelio.sentinel.android.mobileagent.data.SentinelSqliteOpenHelper;
import com.teldelio.sentinel.android.policy.PolicyRule;
import com.teldelio.sentinel.android.policy.action.Action;
import com.teldelio.sentinel.android.policy.action.DialPhoneNumberAction;
import com.teldelio.sentinel.android.policy.condition.IntentActionNode;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PolicyEngineServiceTest {

    private static final String EVENT = "com.example.test.EVENT";
    private static final String LOAD_EVENT = "com.example.test.LOAD_EVENT";

    @After
    public void tearDown() {
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void registeredRuleRunsItsActionWhenItsEventArrives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SentinelSqliteOpenHelper db = OpenHelperManager.getHelper(app, SentinelSqliteOpenHelper.class);
        PolicyRule rule = new PolicyRule(7, new IntentActionNode(EVENT),
                Arrays.<Action>asList(new DialPhoneNumberAction("5550100")), 0);
        PolicyEngineService.registerRule(app, rule, db.getPolicyRuleEntityDao(), db.getEventListenerDao());
        // registering the same id again replaces the rule instead of failing
        PolicyEngineService.registerRule(app, rule, db.getPolicyRuleEntityDao(), db.getEventListenerDao());
        assertEquals(1, db.getEventListenerDao().queryForEq(EventListener.RULE_FIELD, 7).size());

        Intent start = new Intent("com.teldelio.sentinel.android.action.SYSTEM_EVENT")
                .putExtra("com.teldelio.sentinel.android.extra.TRIGGERING_EVENT", new Intent(EVENT));
        Robolectric.buildService(PolicyEngineService.class, start).create().startCommand(0, 1);

        Intent dial = nextStartedActivity(app);
        assertNotNull(dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());
    }

    @Test
    public void ruleThatCannotBeLoadedDoesNotStopTheNextRule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SentinelSqliteOpenHelper db = OpenHelperManager.getHelper(app, SentinelSqliteOpenHelper.class);
        PolicyEngineService.registerRule(app, new PolicyRule(8, new IntentActionNode(LOAD_EVENT),
                Arrays.<Action>asList(new DialPhoneNumberAction("5550108")), 0),
                db.getPolicyRuleEntityDao(), db.getEventListenerDao());
        PolicyEngineService.registerRule(app, new PolicyRule(9, new IntentActionNode(LOAD_EVENT),
                Arrays.<Action>asList(new DialPhoneNumberAction("5550109")), 0),
                db.getPolicyRuleEntityDao(), db.getEventListenerDao());
        // The first listener's stored rule is no longer readable.
        UpdateBuilder<PolicyRuleEntity, Integer> update = db.getPolicyRuleEntityDao().updateBuilder();
        update.updateColumnValue("policyRule", "not a rule").where().idEq(8);
        update.update();

        Intent start = new Intent("com.teldelio.sentinel.android.action.SYSTEM_EVENT")
                .putExtra("com.teldelio.sentinel.android.extra.TRIGGERING_EVENT", new Intent(LOAD_EVENT));
        Robolectric.buildService(PolicyEngineService.class, start).create().startCommand(0, 1);

        Intent dial = nextStartedActivity(app);
        assertNotNull(dial);
        assertEquals("tel:5550109", dial.getDataString());
    }

    /** Waits for the activity that the policy thread's actions start. */
    private static Intent nextStartedActivity(Application app) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(50);
            }
        }
        return started;
    }

    @Test
    public void unregisteredRuleLeavesNoListeners() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SentinelSqliteOpenHelper db = OpenHelperManager.getHelper(app, SentinelSqliteOpenHelper.class);
        PolicyEngineService.registerRule(app, new PolicyRule(-1002, new IntentActionNode(EVENT),
                Arrays.<Action>asList(new DialPhoneNumberAction("5550100")), 0),
                db.getPolicyRuleEntityDao(), db.getEventListenerDao());
        PolicyEngineService.unregisterRule(-1002, db.getPolicyRuleEntityDao(), db.getEventListenerDao());
        assertEquals(0, db.getEventListenerDao().queryForEq(EventListener.RULE_FIELD, -1002).size());
        assertFalse(db.getPolicyRuleEntityDao().idExists(-1002));
    }
}
