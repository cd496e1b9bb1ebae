/*
 * Requires an OCSP server URL on IpSecConfig objects of type IKEV2_RSA. The Object-typed
 * initialize and isValid cast and forward to the typed overloads, and initialize keeps no state.
 */
package com.solmetro.mdm.api.admin.config.android.validation;

import javax.validation.ConstraintValidatorContext;

import com.solmetro.mdm.api.admin.config.android.vpn.IpSecConfig;

import java.lang.annotation.Annotation;

/**
 * Validator implementation to check the integrity of the IpSecConfig
 */
public class IpSecConfigValidator {

  public void initialize(Annotation annotation) {
    initialize((IpSecConfigValid) annotation);
  }

  public boolean isValid(Object value, ConstraintValidatorContext constraintValidatorContext) {
    return isValid((IpSecConfig) value, constraintValidatorContext);
  }

  public void initialize(IpSecConfigValid ipSecConfigValid) {

  }

  public boolean isValid(IpSecConfig config, ConstraintValidatorContext constraintValidatorContext) {
    boolean valid = true;

    // Every other type, and a null type, passes without looking at the URL; an IKEV2_RSA config
    // with an empty URL fails just as a null one does.
    if (config.getType() == IpSecConfig.Type.IKEV2_RSA) {
      if (config.getOcspServerUrl() == null
          || config.getOcspServerUrl().isEmpty()) {
        valid = false;
        addConstraintViolation(constraintValidatorContext,
            "OCSP server url is null or empty");
      }
    }

    return valid;
  }

  private void addConstraintViolation(ConstraintValidatorContext
      constraintValidatorContext, String message) {
    // Disabling the default violation keeps the annotation's generic message from being reported
    // next to this one.
    constraintValidatorContext
      .disableDefaultConstraintViolation();
    constraintValidatorContext.buildConstraintViolationWithTemplate(message)
      .addConstraintViolation();
  }
}
