package com.teldelio.sentinel.android.sentinelis;

import java.io.File;

/**
 * Receives IS command results. It is implemented both by the registered client callback and by the
 * cross-process proxy in SentinelISManagerImpl.
 */
public interface SentinelISCallback {

    /**
     * Delivers the result of an IS command
     *
     * @param commandUuid The UUID of the command that initiated this call
     * @param messageType The type of the return message
     * @param result      The result, possibly a file
     */
    void deliverResult(String commandUuid, String messageType, File result);

}
