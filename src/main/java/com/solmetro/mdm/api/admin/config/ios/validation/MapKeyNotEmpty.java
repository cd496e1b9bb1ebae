/*
 * Declares a runtime annotation, with no target restriction, whose message MapKeyNotEmptyValidator
 * reads.
 */
package com.solmetro.mdm.api.admin.config.ios.validation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MapKeyNotEmpty
{
    String message() default "Invalid size";
    Class<?>[] groups() default {};
    Class<? extends Object>[] payload() default {};
}
