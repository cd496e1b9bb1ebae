package com.solmetro.mdm.api.admin;

public enum KnoxAppDomain {
	/**
	 * Knox secure domain.
	 */
    KNOX_SECURE(0),
    /**
     * Knox trusted domain.
     */
    KNOX_TRUSTED(1),
    /**
     * Personal domain.
     */
    KNOX_PERSONAL(2);

    /**
     * getValue returns this explicit number, which matches ordinal only while the declaration
     * order stays unchanged.
     */
    private final int value;

    private KnoxAppDomain(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
