/*
 * Abstract schema base with a single shared empty instance, EMPTY, built from its nested subclass.
 */
package com.a.a.b.e;

import java.io.Serializable;

public abstract class Schema
{
  public static final Schema EMPTY = new EmptySchema();
  
  protected Schema() {}
  
  protected static final class EmptySchema
    extends Schema
    implements Serializable
  {}
}
