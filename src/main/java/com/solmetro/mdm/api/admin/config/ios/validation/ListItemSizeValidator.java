/*
 * Checks that every string in a list has a length within the min and max that initialize copies
 * from ListItemSizeValid. A null or empty list passes.
 */
package com.solmetro.mdm.api.admin.config.ios.validation;

import javax.validation.ConstraintValidatorContext;

import java.lang.annotation.Annotation;
import java.util.List;

public class ListItemSizeValidator
{
   private int min;
   private int max;

   public void initialize(final Annotation annotation)
   {
      initialize((ListItemSizeValid) annotation);
   }

   public boolean isValid(final Object value, final ConstraintValidatorContext context)
   {
      return isValid((List) value, context);
   }

   public void initialize(final ListItemSizeValid constraintAnnotation)
   {
      this.min = constraintAnnotation.min();

      this.max = constraintAnnotation.max();
   }

   public boolean isValid(final List<String> value, final ConstraintValidatorContext context)
   {
      if (value != null)
      {
         for (final String s : value)
         {
            // The bounds are inclusive: with min 2 and max 5, "ab" and "abcde" pass while "a" and
            // "abcdef" fail. The first failure returns false, and a null item would throw.
            if ((s.length() < min) || (s.length() > max))
            {
               return false;
            }
         }
      }

      return true;
   }
}
