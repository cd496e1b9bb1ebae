/*
 * Reports a post's response code together with the posted command.
 */
package com.solmetro.android.gdmdm.command.manager;

import com.solmetro.mdm.android.api.Command;

public interface IPostCommandCallback {
    void onPostCommandResponse(int errorCode, Command command);
}
