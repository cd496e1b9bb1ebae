package com.solmetro.mdm.api.admin.config.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Checks the integrity of the PasscodeConfig
 */
@Documented
// Enable Java reflection API
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.TYPE})
public @interface PasscodeConfigValid {
  // Default message text.
  String message() default "PasscodeConfigValid";

  // No constraint groups unless the annotation sets them.
  Class<?>[] groups() default {};

  Class<? extends Object>[] payload() default {};
}
