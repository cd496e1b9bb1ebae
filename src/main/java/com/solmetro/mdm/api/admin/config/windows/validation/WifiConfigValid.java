package com.solmetro.mdm.api.admin.config.windows.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Checks the integrity of the Windows WifiConfig
 */
@Documented
// Enable Java reflection API
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.TYPE})
public @interface WifiConfigValid {
  // Default message text.
  String message() default "WifiConfigValid";

  // No constraint groups unless the annotation sets them.
  Class<?>[] groups() default {};

  Class<? extends Object>[] payload() default {};
}
