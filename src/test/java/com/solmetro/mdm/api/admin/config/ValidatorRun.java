package com.solmetro.mdm.api.admin.config;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.ConstraintViolation;
import javax.validation.Payload;
import javax.validation.Validation;
import javax.validation.Validator;

import org.hibernate.validator.HibernateValidator;
import org.hibernate.validator.constraintvalidation.HibernateConstraintValidatorContext;
import org.hibernate.validator.messageinterpolation.ParameterMessageInterpolator;

/**
 * Runs one configuration validator (*Validator) inside a Hibernate Validator run, the way a
 * bean-validation engine calls it: initialize(Annotation), then isValid(Object, context) with the
 * engine's own context; the violations come back with the engine's interpolated messages. The *Valid
 * annotations carry no @Constraint, so the engine reaches the validator through {@link Run}.
 */
@ValidatorRun.Run
public final class ValidatorRun {

    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    @Constraint(validatedBy = Check.class)
    public @interface Run {
        // The *Valid annotation's own message, for validators that keep the default violation.
        String message() default "{defaultMessage}";
        Class<?>[] groups() default {};
        Class<? extends Payload>[] payload() default {};
    }

    public static class Check implements ConstraintValidator<Run, ValidatorRun> {
        @Override
        public boolean isValid(ValidatorRun run, ConstraintValidatorContext context) {
            context.unwrap(HibernateConstraintValidatorContext.class)
                    .addMessageParameter("defaultMessage", run.defaultMessage);
            try {
                Class<?> type = run.validator.getClass();
                type.getMethod("initialize", Annotation.class).invoke(run.validator, run.annotation);
                return (Boolean) type.getMethod("isValid", Object.class, ConstraintValidatorContext.class)
                        .invoke(run.validator, run.value, context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static final Validator VALIDATOR = Validation.byProvider(HibernateValidator.class).configure()
            .messageInterpolator(new ParameterMessageInterpolator())
            .buildValidatorFactory().getValidator();

    private final Object validator;
    private final Annotation annotation;
    private final Object value;
    private final String defaultMessage;

    private ValidatorRun(Object validator, Annotation annotation, Object value) throws ReflectiveOperationException {
        this.validator = validator;
        this.annotation = annotation;
        this.value = value;
        this.defaultMessage = (String) annotation.annotationType().getMethod("message").invoke(annotation);
    }

    /**
     * @return the sorted violation messages; empty when the validator accepts the value
     */
    public static List<String> messages(Object validator, Annotation annotation, Object value) throws Exception {
        List<String> messages = new ArrayList<>();
        for (ConstraintViolation<ValidatorRun> violation
                : VALIDATOR.validate(new ValidatorRun(validator, annotation, value))) {
            messages.add(violation.getMessage());
        }
        Collections.sort(messages);
        return messages;
    }
}
