package com.solmetro.mdm.android.exchange.command;

import com.solmetro.mdm.android.annotation.ResourceCommandType;
import com.solmetro.mdm.android.annotation.ResourceName;

/**
 * Implements an Update Exchange Account Command object. The config is a JSON string of the
 * account's ExchangeAccountConfigObject, parsed a second time by the executor.
 */
@ResourceCommandType(ResourceCommandType.UPDATE)
public final class UpdateExchangeAccountCmd implements ExchangeAccountCmd {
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
