// Stand-in for the Samsung Knox SDK class com.sec.enterprise.knox.EnterpriseContainerObject (vendor SDK,
// served by no registry): a container the admin owns.
package com.sec.enterprise.knox;

public class EnterpriseContainerObject {

    private final int containerId;

    EnterpriseContainerObject(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }
}
