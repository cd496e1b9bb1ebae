/*
 * Declares the runtime annotation read by CredentialsConfigValidator. It carries only message,
 * groups and payload, and its default message is the same braced key as CredentialsTypeValid's.
 */
package com.solmetro.mdm.api.admin.config.ios.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface CredentialsValid
{
   String message() default "{com.boxtone.mdm.ios.model.annotation.CredentialsTypeValid}";
   Class<?>[] groups() default {};
   Class<? extends Object>[] payload() default {};
}
