/*
 * Holds and returns one shared DBPasswordManager instance.
 */
package com.teldelio.safeguard.password;

public interface ManagerStorage {
	void setPasswordManager(DBPasswordManager pwm);
	DBPasswordManager getPasswordManager();
}
