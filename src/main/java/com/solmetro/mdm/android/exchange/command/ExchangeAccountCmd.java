package com.solmetro.mdm.android.exchange.command;

/**
 * An Exchange Account Command interface.
 */
public interface ExchangeAccountCmd {
    /**
     * Gets an Exchange Account Command parameter.
     *
     * @return an Exchange Account Command parameter
     */
    public String getName();

    /**
     * Sets an Exchange Account Command parameter.
     *
     * @param name an Exchange Account Command parameter
     */
    public void setName(String name);
}
