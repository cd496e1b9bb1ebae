/*
 * Declares a runtime constraint annotation whose types member lists the credential types a value
 * may declare; CredentialsTypeValidator reads that list. The default message is a braced key for
 * message interpolation.
 */
package com.solmetro.mdm.api.admin.config.ios.validation;

import com.solmetro.mdm.api.admin.config.ios.CredentialsConfig;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface CredentialsTypeValid
{
   String message() default "{com.boxtone.mdm.ios.model.annotation.CredentialsTypeValid}";
   Class<?>[] groups() default {};
   Class<? extends Object>[] payload() default {};

   // Defaults to PKCS1, PKCS12 and ROOT, the three types CredentialsConfigValidator can parse.
   CredentialsConfig.Type[] types() default {CredentialsConfig.Type.PKCS1, CredentialsConfig.Type.PKCS12, CredentialsConfig.Type.ROOT};
}
