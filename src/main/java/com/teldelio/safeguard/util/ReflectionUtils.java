package com.teldelio.safeguard.util;

/**
 * Reflection helpers for the proxies.
 */
public class ReflectionUtils {

    /**
     * Returns the name of the method that called the caller of this method. Frame 0 is this
     * method and frame 1 its caller, so for a proxy's private forwarding helper this is the proxy
     * method being forwarded.
     */
    public static String getCallingMethodName() {
        return new Throwable().getStackTrace()[2].getMethodName();
    }
}
