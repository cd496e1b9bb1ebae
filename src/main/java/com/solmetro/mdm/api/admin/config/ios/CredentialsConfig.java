package com.solmetro.mdm.api.admin.config.ios;

/**
 * One credential: its content (PEM or base64), its type as a string naming a {@link Type}
 * (any case), and the password that opens it, which only PKCS12 content has.
 */
public class CredentialsConfig {

    public enum Type {
        PKCS1, PKCS12, ROOT
    }

    private String content;
    private String type;
    private String password;

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getPassword() {
        return password;
    }
}
