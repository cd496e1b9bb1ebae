package com.teldelio.safeguard.proxy;

import java.security.SecureRandom;

/**
 * AES helpers shared by the key store and the HTTP client.
 */
public class AesUtility {

    /** AES block size: CBC takes an IV of one block. */
    public static final int IV_LENGTH = 16;

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Returns a new random IV of 16 bytes.
     */
    public static byte[] generateIv() {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        return iv;
    }
}
