package com.solmetro.mdm.android.exchange.command;

import com.solmetro.mdm.android.annotation.ResourceCommandType;
import com.solmetro.mdm.android.annotation.ResourceName;

/**
 * Implements an Add Exchange Account Command object. The config is a JSON string of the account's
 * ExchangeAccountConfigObject, parsed a second time by the executor.
 */
@ResourceCommandType(ResourceCommandType.ADD)
public final class AddExchangeAccountCmd implements ExchangeAccountCmd {
    @ResourceName
    private String name;

    private String config;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getConfig() {
        return config;
    }
}
