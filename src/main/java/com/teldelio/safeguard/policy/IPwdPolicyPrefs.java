/*
 * Declares Context-scoped storage for the password-history limit and hash list, the client's
 * last-contact time, a CAC username with an extra no-Context getter, and the server base URL.
 */
package com.teldelio.safeguard.policy;

import android.content.Context;

public interface IPwdPolicyPrefs {

    int getMaxPasswordHistorySize(Context context);

    void setMaxPasswordHistorySize(Context context, int history);

    void addPasswordHash(Context context, String hashStr);

    String[] getPasswordHashHistory(Context context);

    String setClientLastContact(Context context, long time);

    long getClientLastContact(Context context);

    void setCacUsername(Context context, String cac);

    String getCacUsername(Context context);

    String getCacUsername();

    String getServerbaseUrl(Context context);

}
