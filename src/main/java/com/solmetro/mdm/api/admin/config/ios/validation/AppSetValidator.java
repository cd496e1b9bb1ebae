/*
 * Rejects an AppSet in which two app references share both resource type and app id. The failure
 * message comes from an AppSetValid annotation, so initialize must run before isValid.
 */
package com.solmetro.mdm.api.admin.config.ios.validation;

import javax.validation.ConstraintValidatorContext;

import com.solmetro.mdm.api.admin.config.ios.AppSet;

import java.lang.annotation.Annotation;
import java.util.HashSet;
import java.util.Set;

public class AppSetValidator
{
   private String message;

   public void initialize(final Annotation annotation)
   {
      initialize((AppSetValid) annotation);
   }

   public boolean isValid(final Object value, final ConstraintValidatorContext context)
   {
      // A value that is not an AppSet fails the cast with ClassCastException.
      return isValid((AppSet) value, context);
   }

   public void initialize(final AppSetValid constraintAnnotation)
   {
      message = constraintAnnotation.message();
   }

   public boolean isValid(final AppSet appSet, final ConstraintValidatorContext constraintValidatorContext)
   {
      final Set<String> existence = new HashSet<>();

      for (final AppSet.AppReference appReference : appSet.getAppReferences())
      {
         // The key joins the type's name() and the app id with a colon, so type X with id 42 gives
         // "X:42" and the same id under another type does not clash.
         final String lookup = appReference.getResourceType().name() + ":" + appReference.getAppId();

         // Returns at the first repeated key; an empty reference list passes.
         if (existence.contains(lookup))
         {
            constraintValidatorContext.buildConstraintViolationWithTemplate(message);
            return false;
         }

         existence.add(lookup);
      }

      return true;
   }
}
