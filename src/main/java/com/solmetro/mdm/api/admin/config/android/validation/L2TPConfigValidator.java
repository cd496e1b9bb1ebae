/*
 * Requires a non-empty secret on an L2TPConfig whose secret flag is enabled; the Object-typed
 * methods only cast and forward to the typed overloads.
 */
package com.solmetro.mdm.api.admin.config.android.validation;

import javax.validation.ConstraintValidatorContext;

import com.solmetro.mdm.api.admin.config.android.vpn.L2TPConfig;

import java.lang.annotation.Annotation;

/**
 * Validator implementation to check the integrity of the L2TPConfig
 */
public class L2TPConfigValidator {

  public void initialize(Annotation annotation) {
    initialize((L2TPConfigValid) annotation);
  }

  public boolean isValid(Object value, ConstraintValidatorContext context) {
    return isValid((L2TPConfig) value, context);
  }

  public void initialize(L2TPConfigValid constraintAnnotation) {
  }

  public boolean isValid(L2TPConfig value,
      ConstraintValidatorContext context) {
    boolean valid = true;

    // The && short-circuits, so with the flag off the secret is never read: a disabled config with
    // a null secret passes, while an enabled one with "" fails.
    if (value.isEnableSecret() && (value.getSecret() == null
        || value.getSecret().isEmpty())) {
      valid = false;
      addConstraintViolation(context,
          "Secret string can't be null or empty when secret is enabled");
    }

    return valid;
  }

  private void addConstraintViolation(ConstraintValidatorContext context,
      String message) {
    context
        .disableDefaultConstraintViolation();
    context.buildConstraintViolationWithTemplate(message)
        .addConstraintViolation();
  }
}
