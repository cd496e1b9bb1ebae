/*
 * Empty checked base for intent-call failures; FastCacActivityStoppedException extends it.
 */
package com.teldelio.safeguard.cac.exception;

public class FastCacIntentBasedCallException extends Exception
{
}
