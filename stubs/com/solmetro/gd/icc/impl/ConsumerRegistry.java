// Stand-in for the GD secure-container SDK's com.solmetro.gd.icc.impl.ConsumerRegistry (SDK not served by any registry).
package com.solmetro.gd.icc.impl;

/**
 * Holds the runtime's intent consumer. The stand-in runtime delivers ICC in-process and registers
 * none, so getConsumer answers null.
 */
public final class ConsumerRegistry {

    private static final ConsumerRegistry instance = new ConsumerRegistry();

    private volatile IntentConsumer consumer;

    private ConsumerRegistry() {
    }

    public static ConsumerRegistry getInstance() {
        return instance;
    }

    public IntentConsumer getConsumer() {
        return consumer;
    }
}
