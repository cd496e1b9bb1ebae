package com.solmetro.mam.gd;

public class OpenUrlMessenger extends ServiceMessenger {

    /**
     * Returns false when no provider exists for com.solmetro.gdgma or the send fails.
     */
    public boolean openUrl(String url) {
        return send("com.solmetro.gdgma", url);
    }

    @Override
    protected ServiceInfo createServiceInfo() {
        return new ServiceInfo("com.solmetro.gdservice.open-url.http", "open", "1.0.0.0");
    }
}
