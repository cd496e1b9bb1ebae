package com.solmetro.mdm.api.admin.config.ios.validation;

/**
 * Marks a string map whose keys must not be blank.
 */
public @interface MapKeyNotEmpty
{
    String message() default "Invalid size";
    Class<?>[] groups() default {};
    Class<? extends Object>[] payload() default {};
}
