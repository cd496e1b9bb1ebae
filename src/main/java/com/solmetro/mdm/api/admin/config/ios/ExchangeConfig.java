package com.solmetro.mdm.api.admin.config.ios;

/**
 * An Exchange account's sign-in: the domain and the user name and password that go with it.
 */
public class ExchangeConfig {

    private String domain;
    private String userName;
    private String password;

    public String getDomain() {
        return domain;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
