/*
 * Declares an annotation for methods, fields or types, kept at run time, with the message, groups
 * and payload members that Bean Validation constraints use; AppSetValidator reads its message.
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
public @interface AppSetValid
{
   String message() default "AppSet contains duplicate appReference";
   Class<?>[] groups() default {};
   Class<? extends Object>[] payload() default {};
}
