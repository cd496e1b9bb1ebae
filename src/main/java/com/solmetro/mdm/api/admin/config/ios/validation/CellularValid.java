/*
 * Declares an annotation for methods, fields or types, kept at run time, with message, groups and
 * payload members; CellularValidator is written against it.
 */
package com.solmetro.mdm.api.admin.config.ios.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface CellularValid
{
   String message() default " Empty input ";

   Class<?>[] groups() default {};

   Class<? extends Object>[] payload() default {};
}
