package com.solmetro.mdm.api.admin.config.android.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Checks the integrity of the WiFiConfig
 */
// records to doc
@Documented
// Enable Java reflection API
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.TYPE})
public @interface WiFiConfigValid {
  // Default message text; the validator reports its own wording on failure.
  String message() default " Empty input ";

  // No constraint groups unless the annotation sets them.
  Class<?>[] groups() default {};

  Class<? extends Object>[] payload() default {};
}
