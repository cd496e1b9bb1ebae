/*
 * Static access point that always returns the single SentinelISManagerImpl instance.
 */
package com.teldelio.sentinel.android.sentinelis;

import com.teldelio.sentinel.android.sentinelis.impl.SentinelISManagerImpl;

public class SentinelISProvider {

    public static SentinelISManager getManager() {
        return SentinelISManagerImpl.getInstance();
    }

}
