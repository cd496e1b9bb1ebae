// Stand-in for the GD secure-container SDK's com.solmetro.gd.GDServiceProvider (SDK not served by any registry).
package com.solmetro.gd;

/**
 * One application that provides a GD service: its display name and its ICC address.
 */
public class GDServiceProvider {

    private final String name;
    private final String address;

    public GDServiceProvider(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    /**
     * The ICC address of the provider: its package name, optionally followed by
     * ".IccReceivingActivity".
     */
    public String getAddress() {
        return address;
    }
}
