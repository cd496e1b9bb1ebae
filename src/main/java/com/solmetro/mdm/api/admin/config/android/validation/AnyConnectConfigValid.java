package com.solmetro.mdm.api.admin.config.android.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Checks the integrity of the AnyConnectConfig
 * 
 */
// records to doc
@Documented
// Enable Java reflection API
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.TYPE})
public @interface AnyConnectConfigValid {
  // Default message text; the validator reports its own wording for each failed check.
  String message() default "AnyconnectConfigValid";

  // No constraint groups unless the annotation sets them.
  Class<?>[] groups() default {};

  // No payload classes unless the annotation sets them.
  Class<? extends Object>[] payload() default {};
}
