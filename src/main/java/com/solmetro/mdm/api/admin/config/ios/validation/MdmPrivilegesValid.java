/*
 * Declares an annotation for methods, fields or types, kept at run time, with message, groups and
 * payload members; MdmPrivilegesValidator is written against it.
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
public @interface MdmPrivilegesValid
{
   String message() default "Invalid MDM privileges";
   Class<?>[] groups() default {};
   Class<? extends Object>[] payload() default {};
}
