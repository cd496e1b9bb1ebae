/*
 * Range-checks the peak schedule fields of an ExchangeAccountConfig and requires a certificate
 * password whenever certificate data is set. The Object-typed entry points cast and forward to the
 * typed overloads. Every check runs even after one fails, and each failure adds its own violation,
 * so a config with peakDays 200 and peakStartTime -5 yields two messages.
 */
package com.solmetro.mdm.api.admin.config.android.validation;

import javax.validation.ConstraintValidatorContext;

import com.solmetro.mdm.api.admin.config.android.ExchangeAccountConfig;

import java.lang.annotation.Annotation;

/**
 * Validator implementation to check the integrity of ExchangeAccountConfig
 * configuration
 */
public class ExchangeAccountConfigValidator {

  public void initialize(Annotation annotation) {
    initialize((ExchangeAccountConfigValid) annotation);
  }

  public boolean isValid(Object value, ConstraintValidatorContext constraintValidatorContext) {
    return isValid((ExchangeAccountConfig) value, constraintValidatorContext);
  }

  public void initialize(ExchangeAccountConfigValid exchangeAccountConfigValid) {
  }

  public boolean isValid(ExchangeAccountConfig value, ConstraintValidatorContext
      constraintValidatorContext) {
    boolean valid = true;
    // A null value skips the check; otherwise the accepted range is 0 to 127 inclusive, so 127
    // passes and 128 fails.
    if (value.getPeakDays() != null
        && (value.getPeakDays() > 127 || value.getPeakDays() < 0)) {
      valid = false;
      addConstraintViolation(constraintValidatorContext,
          "invalid peakDays value");
    }
    // Both bounds are inclusive: 0 and 1440 pass, 1441 fails; the end time below is checked the
    // same way and is never compared with the start.
    if (value.getPeakStartTime() != null
        && (value.getPeakStartTime() < 0 || value.getPeakStartTime() > 1440)) {
      valid = false;
      addConstraintViolation(constraintValidatorContext,
          "invalid peakStartTime value");
    }
    if (value.getPeakEndTime() != null
        && (value.getPeakEndTime() < 0 || value.getPeakEndTime() > 1440)) {
      valid = false;
      addConstraintViolation(constraintValidatorContext,
          "invalid peakEndTime value");
    }
    // Only the password is required here; a password without certificate data passes.
    if (value.getCertificateData() != null
        && value.getCertificatePassword() == null) {
      valid = false;
      addConstraintViolation(constraintValidatorContext,
          "invalid certificatePassword value");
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
