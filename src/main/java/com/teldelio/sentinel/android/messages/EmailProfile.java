/*
 * Plain data holder for an email account profile; EXCHANGE is the only account type it can name.
 */
package com.teldelio.sentinel.android.messages;

public final class EmailProfile {
    public static enum Type { EXCHANGE }

    public String profileName;
    public String domain;
    public String emailAddress;
    public String serverAddress;
    public String serverPassword;
    public String userName;
    public Type accountType;


}
