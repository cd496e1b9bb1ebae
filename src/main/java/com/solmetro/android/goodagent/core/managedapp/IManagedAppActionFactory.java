/*
 * Builds the executable action object that matches a stored managed-app action record.
 */
package com.solmetro.android.goodagent.core.managedapp;

import com.solmetro.android.goodagent.core.managedapp.action.ActionBase;
import com.solmetro.android.goodagent.core.managedapp.db.dao.Action;

public interface IManagedAppActionFactory {

    ActionBase fromActionDao(Action dao);

}
