/*
 * Checks the EAP settings of an enterprise-secured WiFiConfig: TLS needs an identity and TTLS
 * needs a TTLS inner identity. The Object-typed methods cast and forward to the typed overloads.
 * The typed isValid returns at the first failure, so at most one violation is added.
 */
package com.solmetro.mdm.api.admin.config.android.validation;

import javax.validation.ConstraintValidatorContext;

import com.solmetro.mdm.api.admin.config.android.WiFiConfig;

import java.lang.annotation.Annotation;

/**
 * Validator implementation to check the integrity of the WiFiConfig instance
 */
public class WiFiConfigValidator {

  public void initialize(Annotation annotation) {
    initialize((WiFiConfigValid) annotation);
  }

  public boolean isValid(Object value, ConstraintValidatorContext constraintValidatorContext) {
    return isValid((WiFiConfig) value, constraintValidatorContext);
  }

  public void initialize(WiFiConfigValid constraintAnnotation) {
  }

  public boolean isValid(WiFiConfig wiFiConfig,
      ConstraintValidatorContext constraintValidatorContext) {
    WiFiConfig.SecurityConfig securityConfig = wiFiConfig.getSecurityConfig();
    // A missing security config, a non-enterprise one, or an enterprise one without EAP settings
    // is valid, since each nested if falls through to return true.
    if (securityConfig != null) {
      if (securityConfig instanceof WiFiConfig.EnterpriseSecured) {
        WiFiConfig.EnterpriseAuthenticationConfig eapConfig = ((WiFiConfig.EnterpriseSecured) securityConfig)
            .getEapConfig();
        if (eapConfig != null) {
          if (eapConfig
            .getEap()
            .equals(WiFiConfig.EnterpriseAuthenticationConfig.Type.TLS)) {
            // Only null fails here; an empty identity string passes.
            if (eapConfig.getIdentity() == null) {
              addConstraintViolation(constraintValidatorContext,
                  "identity of EnterpriseAuthenticationConfig is required");
              return false;
            }
          } else {
            // Reached for every non-TLS EAP type, but only TTLS has a required field here; other
            // types pass.
            if (eapConfig
              .getEap()
              .equals(WiFiConfig.EnterpriseAuthenticationConfig.Type.TTLS)
                && eapConfig.getTTLSInnerIdentity() == null) {
              addConstraintViolation(constraintValidatorContext,
                  "TTLSInnerIdentity of EnterpriseAuthenticationConfig is required");
              return false;
            }
          }
        }
      }
    }
    return true;
  }

  private void addConstraintViolation(ConstraintValidatorContext
      constraintValidatorContext, String message) {
    constraintValidatorContext
      .disableDefaultConstraintViolation();
    constraintValidatorContext.buildConstraintViolationWithTemplate(message)
      .addConstraintViolation();
  }
}
