package com.solmetro.mdm.api.admin.config.ios;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of app references; a reference names an app by its resource type and its id in that type.
 */
public class AppSet {

    /**
     * Where the referenced app comes from.
     */
    public enum ResourceType {
        STORE_APP, ENTERPRISE_APP
    }

    public static class AppReference {
        private ResourceType resourceType;
        private Object appId;

        public ResourceType getResourceType() {
            return resourceType;
        }

        public Object getAppId() {
            return appId;
        }
    }

    private List<AppReference> appReferences = new ArrayList<AppReference>();

    public Iterable<AppReference> getAppReferences() {
        return appReferences;
    }
}
