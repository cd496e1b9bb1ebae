/*
 * Checks an EmailConfig. The email address must be set. Each of the incoming and outgoing server
 * configs, when present and using an auth type other than NONE, must have a password. Every rule
 * runs and each failure adds its own message, so one call can report up to three violations.
 */
package com.solmetro.mdm.api.admin.config.ios.validation;

import javax.validation.ConstraintValidatorContext;

import com.solmetro.mdm.api.admin.config.ios.EmailConfig;

import java.lang.annotation.Annotation;

public class EmailConfigValidator
{
    private EmailConfigValid emailCOnfigValid;

    public void initialize(final Annotation annotation)
    {
        initialize((EmailConfigValid) annotation);
    }

    public boolean isValid(final Object value, final ConstraintValidatorContext context)
    {
        return isValid((EmailConfig) value, context);
    }

    public void initialize(EmailConfigValid emailCOnfigValid)
    {
        this.emailCOnfigValid = emailCOnfigValid;
    }

    public boolean isValid(EmailConfig value, final ConstraintValidatorContext context)
    {
        // The result is accumulated rather than returned early, so that every failing rule is
        // reported.
        boolean valid = true;

        // value itself must be non-null, since it is dereferenced here.
        if (value.getEmail() == null)
        {
            addConstraintViolation(context, "email can't be null");
            valid = false;
        }

        //incoming mail config validation
        EmailConfig.MailServerConfig incomingMailConfig = value.getIncomingMailConfig();
        // A missing server config or AuthType.NONE skips the password rule. A null auth type is
        // not NONE, so it still requires a password.
        if ((incomingMailConfig != null) && (incomingMailConfig.getAuthType() != EmailConfig.AuthType.NONE))
        {
            if (incomingMailConfig.getPassword() == null)
            {
                addConstraintViolation(context, "password is required for authType " + incomingMailConfig.getAuthType());
                valid = false;
            }
        }

        //outgoing mail config validation
        EmailConfig.MailServerConfig outgoingMailConfig = value.getOutgoingMailConfig();
        // Same rule as for incoming mail; the message names the auth type but not which server it
        // applies to.
        if ((outgoingMailConfig != null) && (outgoingMailConfig.getAuthType() != EmailConfig.AuthType.NONE))
        {
            if (outgoingMailConfig.getPassword() == null)
            {
                addConstraintViolation(context, "password is required for authType " + outgoingMailConfig.getAuthType());
                valid = false;
            }
        }

        return valid;
    }

    private void addConstraintViolation(final ConstraintValidatorContext context, final String msg)
    {
        // Disabling the default each time keeps only the specific messages.
        context.disableDefaultConstraintViolation();
        context.buildConstraintViolationWithTemplate(msg).addConstraintViolation();
    }

}
