// Stand-in for the GD secure-container SDK's com.solmetro.gd.error.GDNotAuthorizedError (SDK not served by any registry).
package com.solmetro.gd.error;

/**
 * Thrown by GD calls that need an authorized container when the user is not authorized yet.
 */
public class GDNotAuthorizedError extends Error {

    public GDNotAuthorizedError(String message) {
        super(message);
    }
}
