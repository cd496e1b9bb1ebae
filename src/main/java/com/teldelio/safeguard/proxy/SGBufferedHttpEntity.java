package com.teldelio.safeguard.proxy;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.BufferedHttpEntity;

/**
 * Repeatable copy of a request entity, so the request can be written once to be signed and again
 * to be sent.
 */
public class SGBufferedHttpEntity extends BufferedHttpEntity {

    public SGBufferedHttpEntity(HttpEntity entity) throws IOException {
        super(entity);
    }
}
