/*
 * Rejects a string-keyed map in which any key is longer than max. initialize copies max and the
 * message from MapKeySizeValid.
 */
package com.solmetro.mdm.api.admin.config.ios.validation;

import javax.validation.ConstraintValidatorContext;

import java.lang.annotation.Annotation;
import java.util.Map;

public class MapKeySizeValidator
{
    private int max;
    private String message;

    public void initialize(final Annotation annotation)
    {
        initialize((MapKeySizeValid) annotation);
    }

    public boolean isValid(final Object value, final ConstraintValidatorContext context)
    {
        return isValid((Map) value, context);
    }

    public void initialize(final MapKeySizeValid constraintAnnotation)
    {
        this.max = constraintAnnotation.max();
        this.message = constraintAnnotation.message();
    }

    public boolean isValid(final Map<String, String> value, final ConstraintValidatorContext context)
    {
        for (final Map.Entry<String, String> entry : value.entrySet())
        {
           // A key exactly max long passes, so with max 512 a 513-character key fails. Values are
           // not checked, and the map must be non-null.
           if (entry.getKey().length() > max)
           {
              context.buildConstraintViolationWithTemplate(message);
              return false;
           }
        }

        return true;
    }
}
