/*
 * Declares a runtime constraint annotation for lists of strings whose min and max members bound
 * each item's length.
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
public @interface ListItemSizeValid
{
   String message() default " Empty input ";
   Class<?>[] groups() default {};
   Class<? extends Object>[] payload() default {};
   // Both bounds are inclusive and default to the full non-negative range.
   int min() default 0;
   int max() default Integer.MAX_VALUE;
}
