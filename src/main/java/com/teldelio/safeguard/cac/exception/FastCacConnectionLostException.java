/*
 * Service-call failure for a lost connection; FastCacServiceBasedCallException handlers catch it.
 */
package com.teldelio.safeguard.cac.exception;

public class FastCacConnectionLostException extends FastCacServiceBasedCallException
{

}
