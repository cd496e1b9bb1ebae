package com.teldelio.safeguard.http;

/**
 * Holds only a logging tag and is not itself a request type.
 */
public class SGHttpUriRequest{

    private static final String TAG = "SGHttpUriRequest";
}
