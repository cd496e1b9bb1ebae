/*
 * Intent-call failure for a stopped activity; FastCacIntentBasedCallException handlers catch it.
 */
package com.teldelio.safeguard.cac.exception;

public class FastCacActivityStoppedException extends FastCacIntentBasedCallException
{

}
