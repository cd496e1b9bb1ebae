package com.teldelio.sentinel.android.mobileagent;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.teldelio.sentinel.android.installer.AgentUtils;
import com.teldelio.sentinel.android.mobileagent.data.EventListener;
import com.teldelio.sentinel.android.mobileagent.data.PolicyRuleEntity;
import com.teldelio.sentinel.android.mobileagent.data.SentinelSqliteOpenHelper;
import com.teldelio.sentinel.android.mobileagent.prefs.PreferenceHelper;
import com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi;
import com.teldelio.sentinel.android.policy.PolicyRule;
import com.solmetro.android.goodagent.core.log.Log;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseService;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Policy engine for evaluating inbound events. All polices engine work performed
 * on this service.
 */
public final class PolicyEngineService extends OrmLiteBaseService<SentinelSqliteOpenHelper> implements Handler.Callback {
    /** Message that executes a list of matched rules. */
    private static final int MSG_DISPATCH = 1003;

    /**
     * Shared by all rule parsing. AUTO_CLOSE_TARGET is off so writing JSON does not close the
     * target stream.
     */
    private static final ObjectMapper jsonMapper = new ObjectMapper();

    /**
     * Shared DB lock to ensure consistent access to DB.
     */
    private static final Object dbLock = new Object();

    /**
     * Handler on the policy thread that executes matched rules.
     */
    private Handler policyHandler;

    /**
     * Looper of the policy thread (paired with policyHandler).
     */
    private Looper policyLooper;

    /**
     * Handler passed to the rules when they are executed.
     */
    private final Handler callbackHandler = new Handler();

    static {
        jsonMapper.configure(JsonGenerator.Feature.AUTO_CLOSE_TARGET, false);
    }

    public static void registerRule(final Context context, final PolicyRule rule, final Dao<PolicyRuleEntity, Integer> policyRuleEntityDao, final Dao<EventListener, Integer> eventListenerDao)
    throws IOException, SQLException {
        // The rule row is created before its listeners so each listener can be linked to it. The
        // HashSet collapses equal listeners into one row. A rule registered again under the same id
        // replaces the earlier one and its listeners.
        unregisterRule(rule.id, policyRuleEntityDao, eventListenerDao);
        final PolicyRuleEntity ruleEntity = new PolicyRuleEntity(rule);
        policyRuleEntityDao.create(ruleEntity);

        final Set<EventListener> listeners = new HashSet<EventListener>();
        rule.conditions.register(listeners);
        for (EventListener listener : listeners) {
            listener.setRule(ruleEntity);
            eventListenerDao.create(listener);
        }

        // Evaluated once against a synthetic PROFILE_APPLIED event. A match runs the rule at once
        // on the caller's thread, with no callback handler.
        if (rule.eval(context, new Intent("com.teldelio.sentinel.android.action.PROFILE_APPLIED"))) {
            rule.exec(context, null);
        }
    }

    /**
     * Deletes the rule with the given id together with its event listeners.
     */
    public static void unregisterRule(final int ruleId, final Dao<PolicyRuleEntity, Integer> policyRuleEntityDao, final Dao<EventListener, Integer> eventListenerDao)
    throws SQLException {
        final DeleteBuilder<EventListener, Integer> listenerDelete = eventListenerDao.deleteBuilder();
        listenerDelete.where().eq(EventListener.RULE_FIELD, ruleId);
        listenerDelete.delete();
        policyRuleEntityDao.deleteById(ruleId);
    }

    public static void clearPolicies(final Context context)
    throws SQLException {
        final SentinelSqliteOpenHelper helper =
            OpenHelperManager.getHelper(context.getApplicationContext(), SentinelSqliteOpenHelper.class);
        final MobileAgentApi ds = AgentUtils.createDataStore(context, helper);
        // Held so event dispatch never reads half-cleared tables. Listener rows are deleted before
        // the rule rows they reference.
        synchronized (dbLock) {
            try {
                ds.isEnabled();
                PreferenceHelper.profilePrefs(context).edit().clear().commit();

                final Dao<PolicyRuleEntity, Integer> policyRuleEntityDao = helper.getPolicyRuleEntityDao();
                final Dao<EventListener, Integer> eventListenerDao = helper.getEventListenerDao();
                // Table names come from the @DatabaseTable annotation, so both entity classes must
                // carry it with tableName set.
                final DatabaseTable eventListenerType = eventListenerDao.getDataClass().getAnnotation(DatabaseTable.class);
                eventListenerDao.executeRaw("DELETE FROM " + eventListenerType.tableName());
                final DatabaseTable policyRuleEntityType = policyRuleEntityDao.getDataClass().getAnnotation(DatabaseTable.class);
                policyRuleEntityDao.executeRaw("DELETE FROM " + policyRuleEntityType.tableName());
            } finally {
                if (helper != null) {
                    OpenHelperManager.releaseHelper();
                }
            }
        }
    }

    /**
     * Reports a custom event to the policy engine.
     *
     * @param context
     * @param intent
     */
    public static void sendCustomEvent(final Context context, final Intent intent) {
        // An explicit component means only this service receives it. The original broadcast rides
        // along as a parcelable extra.
        context.startService(new Intent("com.teldelio.sentinel.android.action.CUSTOM_EVENT", null, context, PolicyEngineService.class)
        .putExtra("com.teldelio.sentinel.android.extra.TRIGGERING_EVENT", intent));
    }

    public static void sendSystemEvent(final Context context, final Intent intent) {
        context.startService(new Intent("com.teldelio.sentinel.android.action.SYSTEM_EVENT", null, context, PolicyEngineService.class)
        .putExtra("com.teldelio.sentinel.android.extra.TRIGGERING_EVENT", intent));
    }

    @Override
    public boolean handleMessage(final Message msg) {
        boolean handled = true;

        switch (msg.what)
        {
        // stopSelf(startId) stops the service only if no newer start has arrived. Overlapping
        // events therefore keep it alive until the last batch runs.
        case MSG_DISPATCH:
            // Execute the matched rules, then stop the service for the start id in arg1.
            for (final PolicyRule rule : (ArrayList<PolicyRule>)msg.obj) {
                rule.exec(getApplicationContext(), callbackHandler);
            }
            stopSelf(msg.arg1);
            break;
        default:
            handled = false;
        }

        return handled;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Start the policy thread and create the handler
        // for dispatching matched rules on it.
        final HandlerThread thread = new HandlerThread("SentinelPolicyThread"); //$NON-NLS-1$
        thread.start();

        policyLooper = thread.getLooper();
        policyHandler = new Handler(policyLooper, this);
    }

    @Override
    public void onDestroy() {
        // quit drops messages still queued, so pending rule batches are not executed.
        policyLooper.quit();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A null intent falls through to the default return.
        if (intent == null) {
            Log.error("received empty intent");
        } else if ("com.teldelio.sentinel.android.action.SYSTEM_EVENT".equals(intent.getAction())) {
            // Each branch matches listeners by action and event type under dbLock, then passes the
            // matches to the policy thread. Redelivery re-runs an event whose start id was never
            // stopped.
            final Intent triggeringEvent = (Intent)intent.getParcelableExtra("com.teldelio.sentinel.android.extra.TRIGGERING_EVENT");
            try {
                synchronized (dbLock) {
                    final Dao<EventListener,Integer> eventListenerDao = getHelper().getEventListenerDao();
                    final List<EventListener> eventListeners = eventListenerDao.queryForMatchingArgs(
                            new EventListener(triggeringEvent.getAction(), EventListener.EventType.SYSTEM));
                    dispatchEvent(eventListeners, triggeringEvent, startId);
                }
            } catch (SQLException e) {
                Log.warning("Error querying event listener database to match event", e);
            }
            return START_REDELIVER_INTENT;
        } else if ("com.teldelio.sentinel.android.action.MONITOR_PERMISSION_EVENT".equals(intent.getAction())) {
            try {
                // The triggering event is passed as a string here, not as an intent.
                final String packageName = intent.getStringExtra("com.teldelio.sentinel.android.extra.TRIGGERING_EVENT");
                synchronized (dbLock) {
                    final Dao<EventListener,Integer> eventListenerDao = getHelper().getEventListenerDao();
                    final List<EventListener> eventListeners = eventListenerDao.queryForMatchingArgs(
                            new EventListener(packageName, EventListener.EventType.MONITOR_PERMISSION));
                    // The package name becomes the action of a synthetic Intent so rules evaluate
                    // it like any other event.
                    dispatchEvent(eventListeners, new Intent(packageName), startId);
                }
            } catch (SQLException e) {
                Log.warning("Error querying event listener database to match event", e);
            }
            return START_REDELIVER_INTENT;
        } else if ("com.teldelio.sentinel.android.action.CUSTOM_EVENT".equals(intent.getAction())) {
            final Intent triggeringEvent = (Intent)intent.getParcelableExtra("com.teldelio.sentinel.android.extra.TRIGGERING_EVENT");
            try {
                synchronized (dbLock) {
                    final Dao<EventListener,Integer> eventListenerDao = getHelper().getEventListenerDao();
                    final List<EventListener> eventListeners = eventListenerDao.queryForMatchingArgs(
                            new EventListener(triggeringEvent.getAction(), EventListener.EventType.ALARM));
                    dispatchEvent(eventListeners, triggeringEvent, startId);
                }
            } catch (SQLException e) {
                Log.warning("Error querying event listener database to match event", e);
            }
            return START_REDELIVER_INTENT;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     * Evaluates the rules of the given listeners against the triggering event
     * and posts the matching rules, sorted, to the {@link #policyHandler}.
     *
     * @param policyRuleEntities list of rules to check
     * @param triggeringEvent the intent that triggered the condition
     * @param eventSequenceId the id of the event for later synchronization
     */
    private void dispatchEvent(final List<EventListener> policyRuleEntities, final Intent triggeringEvent, final int eventSequenceId) {
        final ArrayList<PolicyRule> postList = new ArrayList<PolicyRule>();
        for (final EventListener policyRuleEntity : policyRuleEntities) {
            PolicyRule rule;
            try {
                final PolicyRuleEntity rawRule = policyRuleEntity.getRule();
                // The linked rule is refreshed so its full row is loaded before parsing.
                getHelper().getPolicyRuleEntityDao().refresh(rawRule);
                rule = rawRule.getPolicyRule(jsonMapper);
            } catch (final Exception e) {
                Log.warning("Error loading policy rule " + policyRuleEntity.getId(), e);
                continue;
            }
            if (rule.eval(getApplicationContext(), triggeringEvent)) {
                postList.add(rule);
            }
        }

        // Execution order follows PolicyRule's natural ordering. An empty list is still posted so
        // stopSelf(startId) always runs.
        Collections.sort(postList);
        policyHandler.obtainMessage(MSG_DISPATCH, eventSequenceId, 0, postList).sendToTarget();
    }
}
