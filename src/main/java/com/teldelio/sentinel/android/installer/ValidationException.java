/*
 * Checked exception type with no message, fields or constructors of its own.
 */
package com.teldelio.sentinel.android.installer;

public class ValidationException extends Exception
{
}
