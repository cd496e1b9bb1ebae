/*
 * Abstract serializer base that keeps the class passed to its constructor and returns it from
 * handledType. Schema visiting only hands the given type to the visitor.
 */
package com.a.a.b.d.b;

import com.a.a.b.b.SchemaVisitor;
import com.a.a.b.StdSerializer;
import com.a.a.b.JavaType;

import java.io.Serializable;

public abstract class TypedStdSerializer<T>
  extends StdSerializer<T>
  implements Serializable
{
  protected final Class<T> handledClass;
  
  protected TypedStdSerializer(Class<T> paramClass)
  {
    this.handledClass = paramClass;
  }
  
  public Class<T> handledType()
  {
    return this.handledClass;
  }
  
  public void acceptJsonFormatVisitor(SchemaVisitor paramSchemaVisitor, JavaType paramJavaType)
  {
    paramSchemaVisitor.visit(paramJavaType);
  }
}
