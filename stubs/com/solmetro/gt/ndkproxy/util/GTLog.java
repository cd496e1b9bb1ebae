// Stand-in for the GD secure-container runtime's com.solmetro.gt.ndkproxy.util.GTLog (GT runtime not served by any registry).
package com.solmetro.gt.ndkproxy.util;

import com.solmetro.gd.ndkproxy.GDLog;

/**
 * The runtime's own log; it writes to the same log as GDLog.
 */
public final class GTLog {

    private GTLog() {
    }

    public static void log(int level, String message) {
        GDLog.log(level, message);
    }
}
