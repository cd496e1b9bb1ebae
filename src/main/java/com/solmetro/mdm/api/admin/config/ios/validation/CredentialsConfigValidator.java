/*
 * Checks that a credential's content parses as its declared type. PKCS1 and ROOT content must be
 * an X.509 certificate, as PEM text or base64 DER, with no password. PKCS12 content must be a
 * base64 keystore that opens with its password. Empty content and placeholders wrapped in percent
 * signs skip parsing. Each failure replaces the default violation with a specific message and
 * returns false.
 */
package com.solmetro.mdm.api.admin.config.ios.validation;

import javax.validation.ConstraintValidatorContext;

import com.solmetro.mdm.api.admin.config.ios.CredentialsConfig;
import com.google.common.base.Strings;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import org.apache.commons.codec.binary.Base64;

public class CredentialsConfigValidator
{
   public void initialize(final Annotation annotation)
   {
      initialize((CredentialsValid) annotation);
   }

   public boolean isValid(final Object value, final ConstraintValidatorContext context)
   {
      return isValid((CredentialsConfig) value, context);
   }

   public void initialize(final CredentialsValid constraintAnnotation)
   {
       //No state to init
   }

   public boolean isValid(final CredentialsConfig value, final ConstraintValidatorContext context)
   {
      // Null or empty content counts as valid, and in that case the type is not checked either.
      if (value == null || Strings.isNullOrEmpty(value.getContent()))
      {
         return true; //nothing to check without content
      }

      final CredentialsConfig.Type type;

      // A null type is reported here rather than reaching toUpperCase; the message then ends in
      // "null".
      if (value.getType() == null)
      {
         addConstraintViolation(context, "Invalid credential type " + value.getType());
         return false;
      }

      try
      {
         // Matching ignores case, so "pkcs12" becomes PKCS12; a name outside the enum throws
         // IllegalArgumentException.
         type = CredentialsConfig.Type.valueOf(value.getType().toUpperCase());
      }
      catch (final IllegalArgumentException e)
      {
         addConstraintViolation(context, "Invalid credential type " + value.getType());
         return false;
      }

      // The type is checked before this point, so a placeholder such as "%CERT%" still needs a
      // known type, but its content is never parsed.
      if (isPlaceHolderValue(value.getContent()))
      {
         //don't apply any verification over this data
         return true;
      }

      switch (type)
      {
         case PKCS1:
            return checkPKCS1(value, context);
         case PKCS12:
            // A PKCS12 password may be empty but not null. PKCS1 requires the opposite; see
            // checkPKCS1.
            if (value.getPassword() == null)
            {
               addConstraintViolation(context, "PKCS12 credential must have a password");
               return false;
            }

            try
            {
               // The content is base64-decoded before loading. The returned KeyStore is discarded,
               // because the check is whether load succeeds.
               extractPkcs12(Base64.decodeBase64(value.getContent().getBytes()), value.getPassword().toCharArray());
               return true;
            }
            catch (final GeneralSecurityException e)
            {
               // GeneralSecurityException covers the KeyStoreException, NoSuchAlgorithmException
               // and CertificateException that extractPkcs12 declares, so their detail is
               // appended.
               addConstraintViolation(context, "Invalid PKCS12 content. " + e.getMessage());
               return false;
            }
            catch (final IOException e)
            {
               // KeyStore.load reports a wrong password or malformed data as IOException.
               addConstraintViolation(context, "Invalid PKCS12 content");
               return false;
            }
         // ROOT content gets the same certificate check as PKCS1, including the rule that no
         // password is set.
         case ROOT:
            return checkPKCS1(value, context);
      }

      // Reached only when the type matches none of the three cases above.
      return false;
   }

   /**
    * Rejects any password, then parses the content bytes as an X.509 certificate. If that fails,
    * it base64-decodes them and parses again, so both a PEM block and bare base64 of DER pass.
    */
   private static boolean checkPKCS1(CredentialsConfig value, ConstraintValidatorContext context)
   {
      if (value.getPassword() != null)
      {
         addConstraintViolation(context, "Password specified for PKCS1 credential");

         return false;
      }

      try
      {
         final CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
         certificateFactory.generateCertificate(new ByteArrayInputStream(value.getContent().getBytes()));

         return true;
      }
      catch (final GeneralSecurityException e)
      {
         //try with BASE64
         final byte[] decoded = Base64.decodeBase64(value.getContent().getBytes());

         // Both getInstance and generateCertificate throw CertificateException, so this single
         // catch covers the second attempt.
         try
         {
            final CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            certificateFactory.generateCertificate(new ByteArrayInputStream(decoded));

            return true;
         }
         catch (final CertificateException e1)
         {
            addConstraintViolation(context, "PKCS1 credential must be PEM or base64 DER encoded");

            return false;
         }
      }
   }

   /**
    * Content must be non-null, which the caller ensures. A lone "%" also passes, since it both
    * starts and ends with the sign.
    */
   private static boolean isPlaceHolderValue(final String content)
   {
      return content.startsWith("%") && content.endsWith("%");
   }

   /**
    * Disabling the default violation leaves only msg to be reported, not the annotation's message.
    */
   private static void addConstraintViolation(final ConstraintValidatorContext context, final String msg)
   {
      context.disableDefaultConstraintViolation();
      context.buildConstraintViolationWithTemplate(msg).addConstraintViolation();
   }

   /**
    * Loads the bytes as a PKCS12 keystore using the password; any parse or password error
    * propagates as one of the declared exceptions.
    */
   private static KeyStore extractPkcs12(byte[] rawCredentials, char[] pkcs12Password) throws
                                                                                        IOException,
                                                                                        KeyStoreException,
                                                                                        NoSuchAlgorithmException,
                                                                                        CertificateException
   {
      KeyStore keystore = KeyStore.getInstance("PKCS12");
      keystore.load(new ByteArrayInputStream(rawCredentials), pkcs12Password);
      return keystore;
   }


}
