package com.solmetro.mdm.api.admin.config.ios;

/**
 * An email account: the address and the incoming and outgoing mail servers. A server needs a
 * password unless its authType is NONE.
 */
public class EmailConfig {

    public enum AuthType {
        NONE, PASSWORD, CRAM_MD5, NTLM, HTTP_MD5
    }

    /**
     * One mail server's authentication.
     */
    public static class MailServerConfig {
        private AuthType authType;
        private String password;

        public AuthType getAuthType() {
            return authType;
        }

        public String getPassword() {
            return password;
        }
    }

    private String email;
    private MailServerConfig incomingMailConfig;
    private MailServerConfig outgoingMailConfig;

    public String getEmail() {
        return email;
    }

    public MailServerConfig getIncomingMailConfig() {
        return incomingMailConfig;
    }

    public MailServerConfig getOutgoingMailConfig() {
        return outgoingMailConfig;
    }
}
