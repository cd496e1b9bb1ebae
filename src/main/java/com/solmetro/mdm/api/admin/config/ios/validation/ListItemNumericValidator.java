package com.solmetro.mdm.api.admin.config.ios.validation;

import b.b.a_2;

import java.lang.annotation.Annotation;
import java.util.List;

public class ListItemNumericValidator
{
    private int size;

   public void initialize(final Annotation annotation)
   {
      initialize((ListItemNumericValid) annotation);
   }

   public boolean isValid(final Object value, final a_2 context)
   {
      return isValid((List) value, context);
   }

   public void initialize(ListItemNumericValid constraintAnnotation)
   {
      this.size = constraintAnnotation.size();
   }

   public boolean isValid(final List<String> value, final a_2 context)
   {
      if (value != null)
      {
         for (final String s : value)
         {
            // Each item must be exactly size digits, so size 4 accepts "0123" but not "123" or
            // "12345". A null list passes.
            if (!s.matches("\\d{" + size + "}"))
            {
               return false;
            }
         }
      }

      return true;
   }
}
