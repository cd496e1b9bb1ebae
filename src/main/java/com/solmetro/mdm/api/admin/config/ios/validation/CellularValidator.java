/*
 * Accepts a Cellular config only if it has a default config or at least one APN config. Neither
 * initialize overload keeps any state.
 */
package com.solmetro.mdm.api.admin.config.ios.validation;

import javax.validation.ConstraintValidatorContext;

import com.solmetro.mdm.api.admin.config.ios.Cellular;

import java.lang.annotation.Annotation;

public class CellularValidator
{
   public void initialize(final Annotation annotation)
   {
      initialize((CellularValid) annotation);
   }

   public boolean isValid(final Object value, final ConstraintValidatorContext context)
   {
      return isValid((Cellular) value, context);
   }

   public void initialize(final CellularValid constraintAnnotation)
   {
       //No state to init
   }

   public boolean isValid(final Cellular value, final ConstraintValidatorContext context)
   {
      // Fails only when both are missing: with a null default config and zero APN configs. value
      // and its APN list must be non-null, since both are dereferenced.
      if (value.getDefaultConfig()==null && value.getApnConfigs().size()==0)
         return false;
      return true;
   }



}
