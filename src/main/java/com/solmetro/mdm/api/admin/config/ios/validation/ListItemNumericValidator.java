/*
 * Checks that every string in a list is made of exactly size digits, with size copied from
 * ListItemNumericValid in initialize.
 */
package com.solmetro.mdm.api.admin.config.ios.validation;

import javax.validation.ConstraintValidatorContext;

import java.lang.annotation.Annotation;
import java.util.List;

public class ListItemNumericValidator
{
    private int size;

   public void initialize(final Annotation annotation)
   {
      initialize((ListItemNumericValid) annotation);
   }

   public boolean isValid(final Object value, final ConstraintValidatorContext context)
   {
      return isValid((List) value, context);
   }

   public void initialize(ListItemNumericValid constraintAnnotation)
   {
      this.size = constraintAnnotation.size();
   }

   public boolean isValid(final List<String> value, final ConstraintValidatorContext context)
   {
      // A null list passes, as does an empty one.
      if (value != null)
      {
         for (final String s : value)
         {
            // matches needs the whole string to match, so with size 4 "0123" passes while "123"
            // and "12345" fail. A null item would throw.
            if (!s.matches("\\d{" + size + "}"))
            {
               return false;
            }
         }
      }

      return true;
   }
}
