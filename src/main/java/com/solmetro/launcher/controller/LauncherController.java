/*
 * Singleton that turns installed packages into the launcher's app grid and quick-action strip.
 * loadActions gathers package names and adds one AppEntry per new package to actions, then calls
 * rebuildSections. buildOrderedMap gives each entry one or more section types, each with an order
 * number. rebuildSections expands them in ascending order into LaunchItems, keeping only those
 * that pass policy and entitlement checks. The two lists go into the lists behind the two
 * adapters: directly the first time, and after that through a main-thread Handler. Package events
 * and policy changes run the rebuild again.
 */
package com.solmetro.launcher.controller;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solmetro.gd.widget.GDTextView;
import com.solmetro.launcher.HostingApp;
import com.solmetro.launcher.LaunchpadGridSize;
import com.solmetro.launcher.R;
import com.solmetro.launcher.policies.PolicyListener;
import com.solmetro.launcher.policies.SecurityApi;
import com.solmetro.launcher.policies.SystemPropertyUtil;
import com.solmetro.launcher.utils.AppLog;
import com.solmetro.launcher.utils.DeviceInfo;
import com.solmetro.launcher.utils.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Main controller for the launch items
 */
public class LauncherController implements PolicyListener {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built controller.
     */
    private static volatile LauncherController instance;
    /**
     * Hosting app label, read once by the first constructor and kept statically so LaunchSection
     * can send it.
     */
    private static String appName = null;
    /**
     * Next number for keys missing from ActionOrderMap. It starts at 1000, so unlisted keys sort
     * after all fixed ones. It is static and only ever increments.
     */
    private static int nextOrder = 1000;

    /**
     * One AppEntry per package name. loadActions and PackageEventListener both add to it, after
     * checking that no entry for that package exists.
     */
    ArrayList actions = new ArrayList();
    private final PackageNameProvider packageNameProvider;
    private UpdateListener updateListener;
    private BaseAdapter appsAdapter;
    private BaseAdapter quickActionsAdapter;
    /**
     * Lists backing the two adapters. applySections refills them in place, so the adapters keep
     * the same list references.
     */
    private ArrayList appSections = new ArrayList();
    private ArrayList quickActionSections = new ArrayList();
    /**
     * Starts as the direct listener, which replaces itself with a SectionsScheduler after its
     * first delivery.
     */
    private SectionsListener sectionsListener = new DirectSectionsListener();
    private SystemPropertyUtil policyManager;
    private SecurityApi entitlementChecker;
    private final EventBus.Subscriber packageEventListener = new PackageEventListener(this);
    private final Map orderMap = new ActionOrderMap(this);
    final Context context;

    // Known keys keep their fixed order, any other key gets the next free order number
    private int assignOrder(final OrderKey key) {
        // Each miss takes a new number. For example, the first unlisted key gets 1000 and the next
        // 1001. On the next rebuild the same keys get 1002 and 1003, so unlisted keys keep the
        // order in which they are seen.
        Integer order = (Integer) orderMap.get(key);
        if (order == null) {
            order = nextOrder++;
        }
        return order;
    }

    /**
     * Both adapters wrap appSections and quickActionSections, so later applySections calls show up
     * in them.
     */
    private LauncherController(Context context, PackageNameProvider packageNameProvider) {
        this.context = context;
        this.packageNameProvider = packageNameProvider;
        appsAdapter = new AppIconAdapter(appSections);
        quickActionsAdapter = new QuickActionAdapter(quickActionSections);
        policyManager = SystemPropertyUtil.getInstance();
        entitlementChecker = new SecurityApi();

        // The label is looked up only when no earlier construction has set it.
        if (appName == null) {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = context.getApplicationInfo();
            appName = pm.getApplicationLabel(ai).toString();
        }

        // The receiver gets the same package provider, so it publishes only for the packages this
        // controller loads. The subscription listens on the topic the receiver publishes to.
        PackageEventReceiver.getInstance().register(context, packageNameProvider);
        EventBus.subscribe(packageEventListener, PackageEventReceiver.PackageEvent.class,
                "GD_PACKAGES_UPDATE");
    }

    /**
     * Builds the controller on first use under double-checked locking, taking the context from
     * HostingApp. An uninitialized HostingApp comes out as a RuntimeException.
     */
    public static LauncherController getInstance() {
        if (instance == null) {
            synchronized (LauncherController.class) {
                if (instance == null) {
                    try {
                        Context context = HostingApp.getInstance().getContext();
                        instance = new LauncherController(context, new DefaultPackageNames());
                    } catch (HostingApp.UninitializedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        // Runs on every call, not just the first, so each caller picks up newly found packages and
        // current entitlements.
        instance.loadActions();
        instance.refreshEntitlements();
        return instance;
    }

    void applySections(ArrayList nextActions, ArrayList nextQuickActions) {
        // The size is compared before clearing; after the copy both sizes would match. For
        // example, 12 grid items becoming 13 fires the update listener. A reorder, or a change
        // only in quick actions, does not.
        boolean countChanged = appSections.size() != nextActions.size();
        appSections.clear();
        appSections.addAll(nextActions);
        quickActionSections.clear();
        quickActionSections.addAll(nextQuickActions);
        appsAdapter.notifyDataSetChanged();
        quickActionsAdapter.notifyDataSetChanged();
        if (countChanged && updateListener != null) {
            updateListener.onSectionsUpdated();
        }
    }

    /**
     * Each spec must pass the policy check and then the entitlement check. Specs that fail either
     * are logged and dropped; the rest are appended in list order as LaunchSections.
     */
    private void addSections(List packageNames, ArrayList targetSection) {
        for (SectionSpec spec : (List<SectionSpec>) packageNames) {
            if (policyManager.isPermitted(spec)) {
                if (entitlementChecker.isEntitled(spec)) {
                    targetSection.add(new LaunchSection(spec));
                } else {
                    AppLog.log(SystemPropertyUtil.class, "Section " + spec
                            + " not permitted. Current user ain't entitled for this feature.");
                }
            } else {
                AppLog.log(SystemPropertyUtil.class, "Section " + spec + " not permitted due to policies.");
            }
        }
    }

    /**
     * Linear scan by package name; loadActions uses it so a package gets no second entry.
     */
    private boolean hasAction(String packageName) {
        for (AppEntry entry : (ArrayList<AppEntry>) actions) {
            if (entry.packageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reuses the recycled view when one is given, or inflates a grid cell with
     * LaunchpadGridSize.cellHeight. The label shows only when hasBackground is true, which
     * AppIconAdapter always passes.
     */
    private static View bindAppView(LaunchItem item, View view, Context context, boolean hasBackground) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.launchpad_apps_item, null);
            AbsListView.LayoutParams layoutParams;
            layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LaunchpadGridSize.cellHeight(context));
            view.setLayoutParams(layoutParams);
        }

        ImageView icon = (ImageView) view.findViewById(R.id.image);
        // The icon is copied from its constant state and mutated, so the alpha set on this cell
        // does not change other drawables that share that state.
        AlphaStateDrawable cab = new AlphaStateDrawable(item.icon().getConstantState().newDrawable().mutate(), context.getResources()
                .getInteger(R.integer.nav_bar_icon_disable_alpha), context.getResources().getInteger(
                    R.integer.nav_bar_icon_enabled_alpha));
        icon.setImageDrawable(cab);

        GDTextView text = (GDTextView) view.findViewById(R.id.text);
        if (hasBackground) {
            text.setText(item.label());
            text.setVisibility(View.VISIBLE);
        } else {
            text.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Returns null for an unknown package; PackageEventListener uses that to choose between adding
     * and ignoring.
     */
    AppEntry findAction(String packageName) {
        for (AppEntry action : (ArrayList<AppEntry>) actions) {
            if (action.packageName().equals(packageName)) {
                return action;
            }
        }
        return null;
    }

    private static View bindQuickActionView(LaunchItem item, View view, Context context) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.launchpad_quick_action_item, null);
        }

        ImageView icon = (ImageView) view.findViewById(R.id.quickActionItemImage);
        icon.setImageDrawable(item.icon());

        GDTextView text = (GDTextView) view.findViewById(R.id.quickActionItemText);
        text.setText(item.label());

        return view;
    }

    /**
     * Icon-only variant used on tablets. It inflates the same layout as bindQuickActionView but
     * does not set the text view.
     */
    private static View bindQuickActionIconView(LaunchItem item, View view, Context context) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.launchpad_quick_action_item, null);
        }

        ImageView icon = (ImageView) view.findViewById(R.id.quickActionItemImage);
        icon.setImageDrawable(item.icon());

        return view;
    }

    /**
     * Returns the application label of the hosting application.
     */
    public static String getAppName() {
        return appName;
    }

    /**
     * Returns 0 when the adapter is null.
     */
    private static int countOf(BaseAdapter adapter) {
        return adapter != null ? adapter.getCount() : 0;
    }

    private void refreshEntitlements() {
        entitlementChecker.refresh();
    }

    /**
     * Maps order number to OrderKey in a TreeMap, so the values come out in ascending order.
     * Hidden entries for this app or for system packages get keys for types 1, 3 and 2. Other
     * hidden entries get only type 0. Visible entries get type 0, plus type 2 when they have at
     * least one quick spec. For example, a hidden system entry for com.solmetro.gcs gets orders 1,
     * 4 and 16. Two keys with the same number overwrite each other, and the last one stays.
     */
    private Map buildOrderedMap() {
        Map map = new TreeMap();
        // Add HIOSTED APP sections
        int[] sections = {1, 3, 2}; // section types = "appSpecs", "extraSpecs", "quickSpecs"

        for (AppEntry action : (ArrayList<AppEntry>) actions) {
            if (action.isHidden()) {

                // Process "extraSpecs", "appSpecs" and "quickSpecs" for our application
                if (context.getPackageName().equals(action.packageName()) || action.isSystem()) {

                    for (int sectionType : sections) {
                        OrderKey orderKey = new OrderKey(action.packageName(), sectionType, action);
                        int expectedOrder = assignOrder(orderKey);
                        AppLog.log(LauncherController.class, "LAUNCHER_LIB", action.packageName() + " " + sectionType
                                +  " order =" + expectedOrder);
                        map.put(expectedOrder, orderKey);
                    }
                } else {
                    // other hidden apps has only direct call action (0)
                    OrderKey orderKey = new OrderKey(action.packageName(), 0, action);
                    int expectedOrder = assignOrder(orderKey);
                    map.put(expectedOrder, orderKey);
                }
            } else {
                // Add app itself into Launcher (0)
                OrderKey orderKey = new OrderKey(action.packageName(), 0, action);
                int expectedOrder = assignOrder(orderKey);
                AppLog.log(LauncherController.class, "LAUNCHER_LIB", action.packageName() + " 0 order =" + expectedOrder);
                map.put(expectedOrder, orderKey);

                // A null or empty quickSpecs list adds no quick-action key.
                if (null != action.quickSpecs()) {
                    if (action.quickSpecs().size() > 0) {
                        // add quickSpecs
                        OrderKey orderKey2 = new OrderKey(action.packageName(), 2, action);
                        int expectedOrder2 = assignOrder(orderKey2);
                        AppLog.log(LauncherController.class, "LAUNCHER_LIB", action.packageName() + " 2 order =" + expectedOrder2);
                        map.put(expectedOrder2, orderKey2);
                    }
                }
            }
        }

        return map;
    }

    /**
     * Expands keys in ascending order by type. Type 0 adds one ActionItem for the entry, types 1
     * and 3 add its appSpecs or extraSpecs to the grid, and type 2 adds its quickSpecs to the
     * quick list. Any other type adds nothing. The grid list is filtered, then sectionsListener
     * decides whether to apply now or on the main thread.
     */
    final void rebuildSections() {
        Map orderedActions = buildOrderedMap();
        ArrayList nextActions = new ArrayList();
        ArrayList nextQuickActions = new ArrayList();

        AppLog.log(LauncherController.class, "LAUNCHER_LIB", "prepare launcher action data ****************");
        // Used only to number the log lines.
        int authCounter = 1;
        for (OrderKey key : (Collection<OrderKey>) orderedActions.values()) {
            AppEntry action = key.getAction();
            AppLog.log(LauncherController.class, "LAUNCHER_LIB", new StringBuilder().append(action.packageName()).append(" ")
                    .append(key.getOrder()).append(" order =").append(authCounter++).toString());
            switch (key.getOrder()) {
                case 0:
                    nextActions.add(new ActionItem(action));
                    break;
                case 1:
                    addSections(action.appSpecs(), nextActions);
                    break;
                case 2:
                    addSections(action.quickSpecs(), nextQuickActions);
                    break;
                case 3:
                    addSections(action.extraSpecs(), nextActions);
                    break;
            }
        }

        filterUpdatedSections(nextActions);
        sectionsListener.onSectionsChanged(nextActions, nextQuickActions);
    }

    public void setUpdateListener(UpdateListener listener) {
        this.updateListener = listener;
    }

    public void clearUpdateListener(UpdateListener listener) {
        this.updateListener = null;
    }

    /**
     * Synchronized on the controller. This app's own package is always included. Entries are
     * created only for packages not yet known, and a null from the factory skips that package.
     * Sections are rebuilt and the policy listener registered only when something was added; the
     * entitlement listener is registered on every call.
     */
    public synchronized void loadActions() {
        Set packageNames = new HashSet();

        packageNames.add(context.getPackageName());
        packageNameProvider.collectPackageNames(packageNames);

        AppEntryFactory entryFactory = new AppEntryFactory(context);

        boolean hasNewAction = false;
        for (String packageName : (Set<String>) packageNames) {
            if (!hasAction(packageName)) {
                AppEntry actionEntry = entryFactory.create(packageName);
                if (actionEntry != null) {
                    actions.add(actionEntry);
                    hasNewAction = true;
                }
            }
        }
        
        if (hasNewAction) {
            rebuildSections();
            policyManager.register(this);
        }

        entitlementChecker.register(this);
    }

    public BaseAdapter getAppsAdapter() {
        return appsAdapter;
    }

    public BaseAdapter getQuickActionsAdapter() {
        return quickActionsAdapter;
    }

    /**
     * Counts quick-action items, not grid items.
     */
    public int getSectionCount() {
        return countOf(quickActionsAdapter);
    }

    /**
     * Adapter over a list held by reference, so edits to that list show after
     * notifyDataSetChanged. Item ids come from each item's hashCode.
     */
    private abstract class ItemsBaseAdapter extends BaseAdapter {
        private List items;

        public ItemsBaseAdapter(List items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).hashCode();
        }
    }

    private class AppIconAdapter extends ItemsBaseAdapter {

        public AppIconAdapter(List items) {
            super(items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LaunchItem action = (LaunchItem) getItem(position);
            return bindAppView(action, convertView, context, true);
        }

    }

    private class QuickActionAdapter extends ItemsBaseAdapter {

        public QuickActionAdapter(List items) {
            super(items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LaunchItem action = (LaunchItem) getItem(position);
            View view;
            // Tablets get icon-only quick actions; the label is still set as the content
            // description.
            if (DeviceInfo.isTablet(context)) {
                view = bindQuickActionIconView(action, convertView, context);
            } else {
                view = bindQuickActionView(action, convertView, context);
            }
            view.setContentDescription(action.label());
            return view;
        }

    }

    /**
     * Removes the Good Access app store section from the list when the
     * app store section of the core agent app is present as well.
     */
    void filterUpdatedSections(ArrayList secList) {
        LaunchItem goodAccess = null;
        boolean isCoreAppAvailable = false;
        boolean isGoodAccessAvailable = false;

        // Only "appstore" sections count. When the core agent's entry and an entry from either
        // access package are both present, the last matching access entry found is removed.
        for (LaunchItem launchItem : (ArrayList<LaunchItem>) secList) {
            if (launchItem.section().equals("appstore")) {
                if (launchItem.packageName().equals("com.solmetro.android.gdagent")) {
                    isCoreAppAvailable = true;
                } else if (launchItem.packageName().equals("com.solmetro.goodaccess.enterprise") ||
                        launchItem.packageName().equals("com.solmetro.gdgma")) {
                    isGoodAccessAvailable = true;
                    goodAccess = launchItem;
                }
            }
        }

        if (isGoodAccessAvailable && isCoreAppAvailable) {
            secList.remove(goodAccess);
            AppLog.log(LauncherController.class, "LAUNCHER_LIB", "Remove good access Appstore section from the updated section list!");
        }
    }

    @Override
    public void onPolicyChanged() {
        // Each notification rebuilds everything, so addSections checks policy and entitlement
        // again for every spec.
        rebuildSections();
    }

    /**
     * Equality and hashing use only the package name and section type. The attached AppEntry is
     * ignored, so table keys without an entry match keys built with one.
     */
    class OrderKey {
        private String packageName;
        /**
         * Holds the section type that rebuildSections switches on; the position itself comes from
         * orderMap.
         */
        private int order;
        private AppEntry action;

        public OrderKey(String packageName, int order) {
            this.packageName = packageName;
            this.order = order;
        }

        public OrderKey(String packageName, int order, AppEntry action) {
            this.packageName = packageName;
            this.order = order;
            this.action = action;
        }

        public int getOrder() {
            return order;
        }

        public AppEntry getAction() {
            return action;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            OrderKey orderKey = (OrderKey) o;

            if (order != orderKey.order) return false;
            if (packageName != null ? !packageName.equals(orderKey.packageName) : orderKey.packageName != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = packageName != null ? packageName.hashCode() : 0;
            result = 31 * result + order;
            return result;
        }
    }

    /**
     * State list drawable that uses one alpha value while pressed and another otherwise.
     */

    private static class AlphaStateDrawable extends StateListDrawable {
        private int pressedAlpha;
        private int normalAlpha;

        public AlphaStateDrawable(Drawable source, int pressedAlpha, int normalAlpha) {
            this.pressedAlpha = pressedAlpha;
            this.normalAlpha = normalAlpha;
            // Both states hold the same drawable; only the alpha set in onStateChange tells them
            // apart.
            addState(new int[]{android.R.attr.state_pressed}, source);
            addState(new int[]{}, source);
        }

        @Override
        public boolean isStateful() {
            // Returning true makes the view pass its pressed state changes to this drawable.
            return true;
        }

        @Override
        protected boolean onStateChange(int[] states) {
            // Uses pressedAlpha when state_pressed is in the set and normalAlpha otherwise, then
            // lets StateListDrawable pick the drawable for that state.
            boolean stateful = false;
            for (int state : states) {
                if (state == android.R.attr.state_pressed) {
                    stateful = true;
                    break;
                }
            }

            if (stateful) {
                super.setAlpha(pressedAlpha);
            } else {
                super.setAlpha(normalAlpha);
            }

            return super.onStateChange(states);
        }
    }

    /**
    * Receives rebuilt section lists. The first delivery is applied directly,
    * later ones are posted to the main thread.
    */

    private interface SectionsListener {
        void onSectionsChanged(ArrayList nextActions, ArrayList nextQuickActions);
    }

    /**
     * The first rebuild is applied on the calling thread. When that rebuild happens inside
     * getInstance, the adapters are filled before it returns. Later deliveries go through the
     * scheduler.
     */
    private class DirectSectionsListener implements SectionsListener {
        @Override
        public void onSectionsChanged(ArrayList nextActions, ArrayList nextQuickActions) {
            applySections(nextActions, nextQuickActions);
            sectionsListener = new SectionsScheduler();
        }
    }

    class SectionsScheduler implements SectionsListener {
        final LauncherController controller = LauncherController.this;
        /**
         * Bound to the main looper, so applySections and the adapter notifications run on the UI
         * thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private Runnable pendingRunnable = new SectionsUpdateRunnable(this);
        ArrayList pendingActions = null;
        ArrayList pendingSections = null;

        private SectionsScheduler() {
        }

        @Override
        public void onSectionsChanged(ArrayList nextActions, ArrayList nextQuickActions) {
            // Only the newest lists are kept. Removing the queued runnable before posting again
            // collapses several rebuilds that arrive before the main thread runs into one apply of
            // the latest lists.
            pendingActions = nextActions;
            pendingSections = nextQuickActions;
            handler.removeCallbacks(pendingRunnable);
            handler.post(pendingRunnable);
        }
    }
}
