/*
 * Checks that a credential's type string names a CredentialsConfig.Type that is also listed in the
 * annotation's types array. initialize stores that array, which isValid then reads. An unknown or
 * disallowed type is reported with its own message in place of the default one. Content is never
 * parsed here.
 */
package com.solmetro.mdm.api.admin.config.ios.validation;

import javax.validation.ConstraintValidatorContext;

import com.solmetro.mdm.api.admin.config.ios.CredentialsConfig;

import java.lang.annotation.Annotation;

public class CredentialsTypeValidator
{
   private CredentialsConfig.Type[] types;

   public void initialize(final Annotation annotation)
   {
      initialize((CredentialsTypeValid) annotation);
   }

   public boolean isValid(final Object value, final ConstraintValidatorContext context)
   {
      return isValid((CredentialsConfig) value, context);
   }

   public void initialize(final CredentialsTypeValid constraintAnnotation)
   {
      this.types = constraintAnnotation.types();
   }

   public boolean isValid(final CredentialsConfig value, final ConstraintValidatorContext context)
   {
      // Unlike CredentialsConfigValidator, this lets only null content skip the check; empty
      // content still has its type checked.
      if (value == null || value.getContent() == null)
      {
         return true; //nothing to check without content
      }

      final CredentialsConfig.Type type;

      try
      {
         // Catching NullPointerException covers a null type, which toUpperCase would dereference.
         type = CredentialsConfig.Type.valueOf(value.getType().toUpperCase());
      }
      catch (final IllegalArgumentException | NullPointerException e)
      {
         addConstraintViolation(context, "Invalid credential type " + value.getType());
         return false;
      }

      //check that provided type is on the types[] defined previously
      boolean isInTheProvidedValidTypes = false;
      // A linear search; an empty types array rejects every type.
      for (CredentialsConfig.Type validType: types)
      {
         if (validType.equals(type))
         {
            isInTheProvidedValidTypes = true;
            break;
         }
      }

      if (! isInTheProvidedValidTypes)
      {
         // Lists the allowed names joined by commas, so types {PKCS1, ROOT} gives "Credential must
         // be of type PKCS1,ROOT".
         addConstraintViolation(context, "Credential must be of type " + org.apache.commons.lang3.StringUtils.join(types, ","));
         return false;
      }

      return true;
   }

   private static void addConstraintViolation(final ConstraintValidatorContext context, final String msg)
   {
      context.disableDefaultConstraintViolation();
      context.buildConstraintViolationWithTemplate(msg).addConstraintViolation();
   }


}
