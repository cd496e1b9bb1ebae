// Stand-in for the Samsung Knox SDK class com.sec.enterprise.knox.EnterpriseContainerCallback (vendor SDK,
// served by no registry): told the progress of a container creation or removal.
package com.sec.enterprise.knox;

import android.os.Bundle;

public abstract class EnterpriseContainerCallback {

    public abstract void updateStatus(int statusCode, Bundle extras);
}
