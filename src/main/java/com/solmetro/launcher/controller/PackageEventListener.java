/*
 * Event bus subscriber that keeps the controller's entry list in step with package installs and
 * removals, then rebuilds sections. An install adds an entry only for a package that has none, and
 * a removal drops an existing entry. Any other event type returns without a rebuild.
 */
package com.solmetro.launcher.controller;

import com.solmetro.launcher.utils.EventBus;

/*
* Handles package install and removal events from the package manager.
*/

class PackageEventListener implements EventBus.Subscriber {
    final LauncherController controller;

    /**
     * Constructor
     * 
     * @param controller
     *            Current controller that owns this listener
     */
    PackageEventListener(LauncherController controller) {
        this.controller = controller;

    }

    public void onPackageEvent(PackageEventReceiver.PackageEvent event) {
        PackageEventReceiver.PackageEventType eventType = event.getEventType();
        String packageName = event.getPackageName();
        AppEntry entry = controller.findAction(packageName);

        if (eventType == PackageEventReceiver.PackageEventType.GD_PACKAGE_INSTALLED) // Package install
        {
            if (entry == null) {
                AppEntryFactory factory = new AppEntryFactory(controller.context);
                entry = factory.create(event.getPackageName());
                // The factory can return null. Then nothing is added, but sections are still
                // rebuilt.
                if (entry != null) {
                    controller.actions.add(entry);
                }
            }
        } else if (eventType == PackageEventReceiver.PackageEventType.GD_PACKAGE_REMOVED)
        {
            if (entry != null) {
                controller.actions.remove(entry);
            }
        } else {
            return;
        }

        controller.rebuildSections();
    }

    @Override
    public void onPackageEventObject(Object pEvent) {
        // The bus hands over plain objects; events on this topic are cast back to PackageEvent.
        onPackageEvent((PackageEventReceiver.PackageEvent) pEvent);
    }
}
