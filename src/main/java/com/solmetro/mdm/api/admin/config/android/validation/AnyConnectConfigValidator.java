/*
 * Checks an AnyConnectConfig: when the certificate authentication mode is AUTOMATIC or MANUAL,
 * both certificate and password must be non-empty. The Object-typed initialize and isValid only
 * cast and forward to the typed overloads, so a value of another type fails with
 * ClassCastException. A failure replaces the annotation's default message with a specific one.
 */
package com.solmetro.mdm.api.admin.config.android.validation;

import javax.validation.ConstraintValidatorContext;

import com.solmetro.mdm.api.admin.config.android.vpn.AnyConnectConfig;

import java.lang.annotation.Annotation;

/**
 * Validator implementation to check the integrity of AnyConnect configuration
 */
public class AnyConnectConfigValidator {

  public void initialize(Annotation annotation) {
    initialize((AnyConnectConfigValid) annotation);
  }

  public boolean isValid(Object value, ConstraintValidatorContext constraintValidatorContext) {
    return isValid((AnyConnectConfig) value, constraintValidatorContext);
  }

  public void initialize(AnyConnectConfigValid anyConnectConfigValid) {
  }

  public boolean isValid(AnyConnectConfig config, ConstraintValidatorContext
      constraintValidatorContext) {
    boolean valid = true;
    // DISABLED, NULL and a null mode skip the check, so a config with mode DISABLED and no
    // certificate is valid.
    if (config.getCertAuthMode() == AnyConnectConfig.CertAuthMode.AUTOMATIC
        || config.getCertAuthMode() == AnyConnectConfig.CertAuthMode.MANUAL) {
      if (config.getCertificate() == null
          || config.getCertificate().isEmpty()
          || config.getPassword() == null || config.getPassword().isEmpty()) {
        valid = false;
        addConstraintViolation(constraintValidatorContext,
            "certificate or password is null or empty");
      }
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
