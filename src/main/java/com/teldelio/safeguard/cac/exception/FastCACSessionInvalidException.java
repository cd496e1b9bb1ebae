/*
 * Service-call failure for an invalid session; FastCacServiceBasedCallException handlers catch it.
 */
package com.teldelio.safeguard.cac.exception;

public class FastCACSessionInvalidException extends FastCacServiceBasedCallException
{

}
