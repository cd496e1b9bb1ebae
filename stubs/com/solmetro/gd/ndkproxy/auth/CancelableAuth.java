// Stand-in for the GD secure-container SDK's com.solmetro.gd.ndkproxy.auth.CancelableAuth (SDK not served by any registry).
package com.solmetro.gd.ndkproxy.auth;

/**
 * A running fingerprint authentication that can be stopped.
 */
public interface CancelableAuth {

    void cancel();
}
