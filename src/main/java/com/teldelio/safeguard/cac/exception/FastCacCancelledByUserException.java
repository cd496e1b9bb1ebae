/*
 * Empty checked exception; FastCACUtilities swallows it, leaving the decryption result unset.
 */
package com.teldelio.safeguard.cac.exception;

public class FastCacCancelledByUserException extends Exception
{

}
