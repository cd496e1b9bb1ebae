// Stand-in for the GD secure-container SDK's com.solmetro.gd.GDResult (SDK not served by any registry).
package com.solmetro.gd;

/**
 * Outcome of an asynchronous GD request. Code 0 means success.
 */
public class GDResult {

    public static final int SUCCESS = 0;

    private final int code;
    private final String message;

    public GDResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
