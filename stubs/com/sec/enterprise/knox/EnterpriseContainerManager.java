// Stand-in for the Samsung Knox SDK class com.sec.enterprise.knox.EnterpriseContainerManager (vendor SDK,
// served by no registry). Keeps the admin's containers in memory for the process. Creation and removal
// would act on the device: they are recorded in createRequests / removeRequests and report their outcome
// to the callback on the main thread, as the device does (1001 created, with the id under
// "containerid"; 1003 removed).
package com.sec.enterprise.knox;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sec.enterprise.knox.license.KnoxEnterpriseLicenseManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EnterpriseContainerManager {

    private static final int STATUS_CREATED = 1001;
    private static final int STATUS_REMOVED = 1003;
    private static final int STATUS_NOT_FOUND = 1013;
    /** State of a container that exists: nothing here locks one. */
    private static final int CONTAINER_ACTIVE = 1;

    /** Ids of the containers created, then of those removed. */
    public static final List<Integer> createRequests = Collections.synchronizedList(new ArrayList<Integer>());
    public static final List<Integer> removeRequests = Collections.synchronizedList(new ArrayList<Integer>());

    private static final Map<Integer, EnterpriseContainerManager> containers =
            new TreeMap<Integer, EnterpriseContainerManager>();
    private static int nextId = 100;

    private final int containerId;

    private EnterpriseContainerManager(int containerId) {
        this.containerId = containerId;
    }

    static synchronized EnterpriseContainerManager get(int containerId) {
        return containers.get(containerId);
    }

    public static boolean createContainer(final EnterpriseContainerCallback callback) {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("createContainer");
        final int id;
        synchronized (EnterpriseContainerManager.class) {
            id = nextId++;
            containers.put(id, new EnterpriseContainerManager(id));
        }
        createRequests.add(id);
        Bundle extras = new Bundle();
        extras.putInt("containerid", id);
        report(callback, STATUS_CREATED, extras);
        return true;
    }

    public static boolean removeContainer(int containerId, EnterpriseContainerCallback callback) {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("removeContainer");
        boolean removed;
        synchronized (EnterpriseContainerManager.class) {
            removed = containers.remove(containerId) != null;
        }
        if (removed) {
            removeRequests.add(containerId);
        }
        report(callback, removed ? STATUS_REMOVED : STATUS_NOT_FOUND, new Bundle());
        return removed;
    }

    public static synchronized boolean doesContainerExists(int containerId) {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("doesContainerExists");
        return containers.containsKey(containerId);
    }

    public static synchronized EnterpriseContainerObject[] getOwnContainers() {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("getOwnContainers");
        EnterpriseContainerObject[] result = new EnterpriseContainerObject[containers.size()];
        int i = 0;
        for (Integer id : containers.keySet()) {
            result[i++] = new EnterpriseContainerObject(id);
        }
        return result;
    }

    public int getStatus() {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("getStatus");
        return CONTAINER_ACTIVE;
    }

    private static void report(final EnterpriseContainerCallback callback, final int statusCode, final Bundle extras) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.updateStatus(statusCode, extras);
            }
        });
    }
}
