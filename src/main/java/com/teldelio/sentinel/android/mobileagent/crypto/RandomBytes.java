package com.teldelio.sentinel.android.mobileagent.crypto;

import java.security.SecureRandom;

public final class RandomBytes {
    // Serves as the source of randomness.
    private static final SecureRandom random = new SecureRandom();

    /**
     * Fills the given array with random bytes, or a new one if it is null or
     * not 16 bytes long.
     *
     * @return an array of random bytes.
     */
    public static byte[] newRandomBytes(byte[] output) {
        // Only an array of exactly 16 bytes is filled in place. Null or any other size gets a
        // fresh array, so callers must use the return value.
        if (output == null || output.length != 16) {
            output = new byte[16];
        }
        random.nextBytes(output);
        return output;
    }
}
