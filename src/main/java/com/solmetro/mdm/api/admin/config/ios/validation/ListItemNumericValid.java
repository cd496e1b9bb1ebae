/*
 * Declares a runtime constraint annotation for lists of strings whose size member sets how many
 * digits each item must have.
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
public @interface ListItemNumericValid
{
   String message() default " Empty input ";
   Class<?>[] groups() default {};
   Class<? extends Object>[] payload() default {};
   // An exact digit count, not a maximum.
   int size() default Integer.MAX_VALUE;
}
