package com.solmetro.mdm.api.admin.config.ios.validation;

import b.b.a_2;

import com.solmetro.mdm.api.admin.config.ios.ExchangeConfig;

import java.lang.annotation.Annotation;

public class ExchangeConfigValidator
{
   public void initialize(final Annotation annotation)
   {
      initialize((ExchangeConfigValid) annotation);
   }

   public boolean isValid(final Object value, final a_2 context)
   {
      return isValid((ExchangeConfig) value, context);
   }

   public void initialize(final ExchangeConfigValid constraintAnnotation)
   {
       //No state to init
   }

   /**
    * Only a non-null domain triggers the check.
    */
   public boolean isValid(final ExchangeConfig value, final a_2 context)
   {
      boolean isValid = true;

      // With a domain set, both user name and password must be non-null, though empty strings
      // still pass.
      if ((value.getDomain()!=null) && ((value.getUserName()==null) || (value.getPassword()==null)))
      {
          addConstraintViolation(context, "username and password are required for domain: " + value.getDomain());
          isValid = false;
      }

      return isValid;
   }

    private void addConstraintViolation(final a_2 context, final String msg)
    {
        context.a();
        context.a(msg).a();
    }
}
