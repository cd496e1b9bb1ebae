/*
 * Empty checked base for service-call failures; FastCACUtilities falls back to the intent call on
 * it.
 */
package com.teldelio.safeguard.cac.exception;

public class FastCacServiceBasedCallException extends Exception
{
}
