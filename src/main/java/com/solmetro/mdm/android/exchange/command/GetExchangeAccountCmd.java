package com.solmetro.mdm.android.exchange.command;

import com.solmetro.mdm.android.annotation.ResourceName;

/**
 * Implements a Get Exchange Account Command object.
 */
public final class GetExchangeAccountCmd implements ExchangeAccountCmd {
    /**
     * The account name is this command's only state and the field marked as its resource name.
     */
    @ResourceName
    private String name;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }
}
