package com.solmetro.mdm.android.exchange.command;

import com.solmetro.mdm.api.admin.config.android.ExchangeAccountConfig;

/**
 * A payload of the Exchange Account Command.
 */
public class ExchangeAccountPayload extends ExchangeAccountConfig {
}
