package com.teldelio.sentinel.android.messages;

/**
 * An int missing from the message keeps Java's default of 0. maxTimeToLock and expTimeout are
 * long, so they can hold values beyond int range.
 */
public final class PasswordPolicy {
	// minimum allowed length of the password
	public int minLength;
	// password quality
	public int quality;
	// minimum numeric characters of the password
	public int minNumeric;
	// minimum upper case characters of the password
	public int minUpperCase;
	// minimum lower case characters of the password
	public int minLowerCase;
	// minimum special characters of the password
	public int minSymbols;
	// minimum number of non-letter characters
	public int minNonLetter;
	// minimum letters of the password
	public int minLetters;
	// maximum allowed numeric sequencial characters of the password
	public int maxSequentialNumeric;
	// maximum allowed sequencial characters of the password
	public int maxSequentialChars;
	// maximum login retry attempts for incorrect password
	public int maxFailedAttempts;
	// minimum characters that should be different from previous password during a password change
	public int minMutationOnChange;
	// pin history
	public int pinHistory;
	// timer to lock the phone after the device has remained idle
	public long maxTimeToLock;
	// timer to indicate that the password is expired
	public long expTimeout;
}
