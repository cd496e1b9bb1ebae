/*
 * Requires an ExchangeConfig that names a domain to also carry both a username and a password. The
 * domain is reported in the message in place of the default one; with no domain, nothing is
 * checked.
 */
package com.solmetro.mdm.api.admin.config.ios.validation;

import javax.validation.ConstraintValidatorContext;

import com.solmetro.mdm.api.admin.config.ios.ExchangeConfig;

import java.lang.annotation.Annotation;

public class ExchangeConfigValidator
{
   public void initialize(final Annotation annotation)
   {
      initialize((ExchangeConfigValid) annotation);
   }

   public boolean isValid(final Object value, final ConstraintValidatorContext context)
   {
      return isValid((ExchangeConfig) value, context);
   }

   public void initialize(final ExchangeConfigValid constraintAnnotation)
   {
       //No state to init
   }

   public boolean isValid(final ExchangeConfig value, final ConstraintValidatorContext context)
   {
      boolean isValid = true;

      // Any non-null domain triggers the rule, including an empty string; value itself must be
      // non-null.
      if ((value.getDomain()!=null) && ((value.getUserName()==null) || (value.getPassword()==null)))
      {
          addConstraintViolation(context, "username and password are required for domain: " + value.getDomain());
          isValid = false;
      }

      return isValid;
   }

    private void addConstraintViolation(final ConstraintValidatorContext context, final String msg)
    {
        // Only the specific message is kept, since the default violation is disabled first.
        context.disableDefaultConstraintViolation();
        context.buildConstraintViolationWithTemplate(msg).addConstraintViolation();
    }
}
