/*
 * Checks a set of MDM privileges for two dependencies. Granting install-and-remove of
 * configuration profiles requires the privilege to inspect installed ones, and the same holds for
 * provisioning profiles. Both rules always run, so a set that breaks both gets two messages.
 */
package com.solmetro.mdm.api.admin.config.ios.validation;

import javax.validation.ConstraintValidatorContext;

import com.solmetro.mdm.api.admin.config.MdmPrivilege;

import java.lang.annotation.Annotation;
import java.util.Set;

public class MdmPrivilegesValidator
{
   public void initialize(final Annotation annotation)
   {
      initialize((MdmPrivilegesValid) annotation);
   }

   public boolean isValid(final Object value, final ConstraintValidatorContext context)
   {
      // The raw Set is passed on unchecked, so its elements are assumed to be MdmPrivilege.
      return isValid((Set) value, context);
   }

   public void initialize(MdmPrivilegesValid constraintAnnotation)
   {
       //no state to be init
   }

   public boolean isValid(final Set<MdmPrivilege> value, final ConstraintValidatorContext context)
   {
      boolean isValid = true;

      // &= does not short-circuit, so the second check runs even after the first fails.
      isValid &= validateMdmPrivilegeDependency(value, context, MdmPrivilege.AllowInspectInstalledConfigurationProfile, MdmPrivilege.AllowInstallAndRemoveConfigurationProfile);
      isValid &= validateMdmPrivilegeDependency(value, context, MdmPrivilege.AllowInspectInstalledProvisioningProfile, MdmPrivilege.AllowInstallAndRemoveProvisioningProfile);

      return isValid;
   }

   /**
    * Argument order matters: the third argument is the privilege needed, and the fourth is the one
    * that needs it. {AllowInstallAndRemoveConfigurationProfile} alone fails, adding
    * AllowInspectInstalledConfigurationProfile makes it pass, and inspect alone passes.
    */
   private boolean validateMdmPrivilegeDependency(final Set<MdmPrivilege> value, final ConstraintValidatorContext context,
                                                  final MdmPrivilege dependencyRequired,
                                                  final MdmPrivilege dependendOnOperation)
   {
      if (value.contains(dependendOnOperation) && !value.contains(dependencyRequired))
      {
         addConstraintViolation(context, String.format("When %s is enabled, %s must also be enabled",
                                                       dependendOnOperation, dependencyRequired));
         return false;
      }
      return true;
   }

    private void addConstraintViolation(final ConstraintValidatorContext context, final String msg)
    {
        // The default violation is dropped, so only the dependency messages are reported.
        context.disableDefaultConstraintViolation();
        context.buildConstraintViolationWithTemplate(msg).addConstraintViolation();
    }
}
