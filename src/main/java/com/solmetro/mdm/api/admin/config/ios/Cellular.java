package com.solmetro.mdm.api.admin.config.ios;

import java.util.ArrayList;
import java.util.List;

/**
 * Cellular settings: an optional default APN and a list of further APNs.
 */
public class Cellular {

    /**
     * One access point, by name.
     */
    public static class ApnConfig {
        private String apn;
    }

    private ApnConfig defaultConfig;
    private List<ApnConfig> apnConfigs = new ArrayList<ApnConfig>();

    public ApnConfig getDefaultConfig() {
        return defaultConfig;
    }

    public List<ApnConfig> getApnConfigs() {
        return apnConfigs;
    }
}
