/*
 * Rejects a string-keyed map that has a blank key, taking its message from MapKeyNotEmpty in
 * initialize.
 */
package com.solmetro.mdm.api.admin.config.ios.validation;

import javax.validation.ConstraintValidatorContext;

import java.lang.annotation.Annotation;
import java.util.Map;

public class MapKeyNotEmptyValidator
{
    private String message;

    public void initialize(final Annotation annotation)
    {
        initialize((MapKeyNotEmpty) annotation);
    }

    public boolean isValid(final Object value, final ConstraintValidatorContext context)
    {
        return isValid((Map) value, context);
    }

    public void initialize(final MapKeyNotEmpty constraintAnnotation)
    {
        this.message = constraintAnnotation.message();
    }

    public boolean isValid(final Map<String, String> value, final ConstraintValidatorContext context)
    {
        // Keys are trimmed first, so "  " fails like "". The map must be non-null, and a null key
        // would throw.
        for (final String key : value.keySet())
        {
            if (key.trim().isEmpty())
            {
                context.buildConstraintViolationWithTemplate(message);

                return false;
            }
        }

      return true;
    }
}
