/*
 * Declares a runtime constraint annotation whose max member caps the key length of a string-keyed
 * map.
 */
package com.solmetro.mdm.api.admin.config.ios.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface MapKeySizeValid
{
    String message() default "Invalid size";
    Class<?>[] groups() default {};
    Class<? extends Object>[] payload() default {};

    // The longest key length allowed, which is 512 unless set.
    int max() default 512;
}
