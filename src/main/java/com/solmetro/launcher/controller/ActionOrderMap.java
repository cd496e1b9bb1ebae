/*
 * Fixed table of positions for launcher items, keyed by package name plus section type and read by
 * LauncherController.assignOrder. The type in each key is the value rebuildSections switches on: 0
 * adds the app as one item, 1 its appSpecs, 2 its quickSpecs, 3 its extraSpecs. buildOrderedMap
 * sorts keys by these values in a TreeMap, so lower numbers come first. Keys missing here get
 * numbers from 1000 upward, so they follow every entry in this table.
 */
package com.solmetro.launcher.controller;

import java.util.HashMap;

class ActionOrderMap extends HashMap {
    final LauncherController controller;

    ActionOrderMap(LauncherController controller) {
        this.controller = controller;

        // Keys come from the two-argument OrderKey constructor and carry no AppEntry. They still
        // match the keys buildOrderedMap creates, because equality and hashing use only package
        // name and type.
        put(controller.new OrderKey("com.solmetro.gcs", 1), 1); // appSpecs
        put(controller.new OrderKey("com.blackberry.gd.tasks", 1), 2); // appSpecs
        put(controller.new OrderKey("com.blackberry.gd.notes", 1), 3); // appSpecs

        // Extra sections of the first package sit at 4, after the appSpecs of the first three
        // packages and before the enterprise group.
        put(controller.new OrderKey("com.solmetro.gcs", 3), 4); // hidden sections except quick sections
        put(controller.new OrderKey("com.solmetro.gcs.g3.enterprise", 1), 5); // appSpecs
        put(controller.new OrderKey("com.blackberry.gd.tasks.enterprise", 1), 6); // appSpecs
        put(controller.new OrderKey("com.blackberry.gd.notes.enterprise", 1), 7); // appSpecs
        put(controller.new OrderKey("com.solmetro.gcs.g3.enterprise", 3), 8); // hidden sections

        put(controller.new OrderKey("com.solmetro.eagoodconnect", 0), 9); // main item
        put(controller.new OrderKey("com.solmetro.goodconnect", 0), 10); // main item
        put(controller.new OrderKey("com.solmetro.goodconnect2.enterprise", 0), 11); // main item

        put(controller.new OrderKey("com.solmetro.goodaccess.enterprise", 1), 12); // appSpecs
        put(controller.new OrderKey("com.solmetro.gdgma", 1), 13); // appSpecs
        put(controller.new OrderKey("com.solmetro.gdgma", 3), 14); // hidden sections
        put(controller.new OrderKey("com.solmetro.goodaccess.enterprise", 3), 15); // hidden sections

        // Quick-action keys take 16 to 23, after every grid key; they fill a separate list, so
        // only their order among themselves shows.
        put(controller.new OrderKey("com.solmetro.gcs", 2), 16); // quickSpecs
        put(controller.new OrderKey("com.blackberry.gd.tasks", 2), 17); // quickSpecs
        put(controller.new OrderKey("com.blackberry.gd.notes", 2), 18); // quickSpecs
        put(controller.new OrderKey("com.solmetro.gcs.g3.enterprise", 2), 19); // quickSpecs
        put(controller.new OrderKey("com.blackberry.gd.tasks.enterprise", 2),
                20); // quickSpecs
        put(controller.new OrderKey("com.blackberry.gd.notes.enterprise", 2),
                21); // quickSpecs
        put(controller.new OrderKey("com.solmetro.gdgma", 2), 22); // quickSpecs
        put(controller.new OrderKey("com.solmetro.goodaccess.enterprise", 2), 23); // quickSpecs
        put(controller.new OrderKey("com.solmetro.share", 0), 24);
        put(controller.new OrderKey("com.solmetro.goodshare.enterprise", 0), 25);

    }
}
