package com.teldelio.safeguard.cac;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.teldelio.safeguard.SZSecurityLibFactory;
import com.teldelio.safeguard.cac.exception.FastCacCancelledByUserException;
import com.teldelio.safeguard.cac.exception.FastCacIntentBasedCallException;
import com.teldelio.safeguard.cac.exception.FastCacServiceBasedCallException;
import com.teldelio.safeguard.smime.SmimeUtilities;

import java.security.SecureRandom;
import java.util.ArrayList;

import org.spongycastle.util.Arrays;

/**
 * Pairs a smart card by storing a random string encrypted to its certificate. Decrypting it on the
 * card later and comparing it with the stored plain text shows the same card is present.
 */
public class FastCACUtilities {

	/**
	 * Generates a pairing string and stores the paired certificate and pairing
	 * string to the shared preferences. Pairing is done by encrypting a random
	 * string using the paired certificate and storing the resultant Base-64
	 * encoded encrypted (PKCS-7 CMS) string to the shared preferences. The
	 * verification is done by decrypting this string and compared to the
	 * stored random string. The smart card can be depaired by clearing the
	 * shared prefernces item holding the pairing string and the certificate.
	 *
	 * @param context
	 * @param smartCardCertificate
	 */
	public static void updatePairedSmartCard(Context context, byte[] smartCardCertificate) {

		// 1. generate random string
		String randomString = new String(generateRandomCharacters(123));

		// 2. encrypt it with the public key in the certificate,
		//    keeping only the content after the headers
		// 3. store the pairing string to shared prefs
		// 4. store the certificate

		ArrayList<byte[]> recipientsPublicSMIMESecurityCertificate = new ArrayList<byte[]>();
		// The card's certificate is the only recipient, so only the card can decrypt the pairing
		// string.
		recipientsPublicSMIMESecurityCertificate.add(smartCardCertificate);

		String pairingStringHeaders = "Content-Type: text/plain; charset=utf-8\r\n" +
			"Content-Transfer-Encoding: quoted-printable\r\n";

		byte[] encryptedPairingStringTemp = SmimeUtilities.encryptMessage(recipientsPublicSMIMESecurityCertificate, pairingStringHeaders, randomString.getBytes());

		// find the blank line that ends the headers of the encrypted pairing string
		int indexStart = 0;
        // Stops four bytes before the end so i + 3 stays in bounds. If no CRLF CRLF is found,
        // indexStart stays 0 and the whole output is kept.
        for (int i = 0; i < encryptedPairingStringTemp.length - 3; ++i) {
            if (   encryptedPairingStringTemp[i] == 0x0D
                && encryptedPairingStringTemp[i + 1] == 0x0A
                && encryptedPairingStringTemp[i + 2] == 0x0D
                && encryptedPairingStringTemp[i + 3] == 0x0A)
            {
                // Skips the blank line itself; a blank line found at 120 makes the body start at
                // 124.
                indexStart = i + 4;
                break;
            }
        }

        // extract pairing string
        byte[] pairingString = Arrays.copyOfRange(encryptedPairingStringTemp, indexStart, encryptedPairingStringTemp.length);

		// store pairing string Android side
		SharedPreferences sharedPreferences = context.getSharedPreferences("com.teldelio.safeguard.android.appprefs", Context.MODE_PRIVATE);
		// checkSmartCardPairing reads this back with Base64 decoding, so it must hold the Base-64
		// body text.
		sharedPreferences.edit().putString("smartCardPairingString", new String(pairingString)).commit();

        // - create file contents from random String
        String pairingStringPlainText = pairingStringHeaders + "\r\n" + randomString;
		// The check compares the decrypted content with this exact text, headers and blank line
		// included, not with the random string alone.
		sharedPreferences.edit().putString("originalSmartCardPairingString", Base64.encodeToString(pairingStringPlainText.getBytes(), Base64.NO_WRAP)).commit();

		// ---- store paired certificate ----------------------------
		SharedPreferences prefs = context.getSharedPreferences("SmimePrefs", Context.MODE_PRIVATE);
		prefs.edit().putString("SmartCardEncryptionCertificate", Base64.encodeToString(smartCardCertificate, Base64.NO_WRAP)).commit();

		Log.d(FastCACUtilities.class.getSimpleName(), "smart card pairing updated");
	}

	/**
	 * gets encryption certificate stored as a pairing requirement.
	 *
	 * @param context
	 * @return
	 */
	public static byte[] getPairedSmartCardEncryptionCertificate(Context context) {

		String encodedSmartCardCertificate = context.getSharedPreferences("SmimePrefs", Context.MODE_PRIVATE).getString("SmartCardEncryptionCertificate", null);

		// Null when no card is paired or after clearPairedSmartCard.
		return encodedSmartCardCertificate != null ? Base64.decode(encodedSmartCardCertificate, Base64.NO_WRAP) : null;
	}

	/**
	 * Clear the pairing string and certificate from the shared preferences.
	 * This prevents verification of smart card.
	 *
	 * @param context
	 */
	public static void clearPairedSmartCard(Context context) {
		// 1. remove pairing string from shared prefs
		context.getSharedPreferences("com.teldelio.safeguard.android.appprefs", Context.MODE_PRIVATE)
			.edit().remove("smartCardPairingString").commit();

		// 2. clear the certificate
		context.getSharedPreferences("SmimePrefs", Context.MODE_PRIVATE).edit()
			.remove("SmartCardEncryptionCertificate").commit();

		Log.d(FastCACUtilities.class.getSimpleName(), "smart card pairing cleared");
	}

	/**
	 * Checks the pairing string against the smartcard
	 * by decrypting the pairing string with the smart card using Private Key Certificate Store.
	 * If successful, compare the pairing string to the original pairing string.
	 * The original pairing string is the plain-text pairing content encoded in Base64.
	 *
	 * @param context
	 * @return
	 */
	public static boolean checkSmartCardPairing(Context context) {
		boolean ret = false;

		SharedPreferences sharedPreferences = context.getSharedPreferences("com.teldelio.safeguard.android.appprefs", Context.MODE_PRIVATE);
		String encryptedPairingString = sharedPreferences.getString("smartCardPairingString", null);

		String originalPairingStringBase64 = sharedPreferences.getString("originalSmartCardPairingString", null);

		// Both keys must exist. clearPairedSmartCard removes the encrypted one, which alone makes
		// this return false.
		if (   encryptedPairingString != null
		    && originalPairingStringBase64 != null)
		{
			byte[] originalPairingString = Base64.decode(originalPairingStringBase64, Base64.NO_WRAP);
            String originalPairingStringText = new String(originalPairingString);

			String sessionPin = SZSecurityLibFactory.getSqlCipherManager().getCacSession();

			byte[] decryptedPairingString = null;

			byte[] encryptedMessageBytes = Base64.decode(encryptedPairingString, Base64.CRLF);

			// Test using the smart card
			if (FastCACInterface.isConnectedToService())
			{
				// The service call is tried first, and any service-based failure retries through
				// the intent-based call. Cancellation or an intent failure leaves the result null,
				// so the check fails.
				try
				{
					decryptedPairingString = FastCACInterface.pkcs7DecryptSmallMessage(sessionPin, context, 2, encryptedMessageBytes);
				}
				catch (FastCacServiceBasedCallException e)
				{
					// fall back to the intent based call
					try
					{
						decryptedPairingString = FastCACInterface.pkcs7DecryptMessage(sessionPin, context, 2, encryptedMessageBytes);
					}
					catch (FastCacCancelledByUserException | FastCacIntentBasedCallException e2) {}
				}
			}
			else
			{
				try
				{
					// Without a service connection the intent call decrypts. A non-blocking
					// connect then starts only if decryption did not throw.
					decryptedPairingString = FastCACInterface.pkcs7DecryptMessage(sessionPin, context, 2, encryptedMessageBytes);

					FastCACInterface.connectToServiceNonBlocking(context);
				}
				catch (FastCacCancelledByUserException | FastCacIntentBasedCallException e) {}
			}

			if (decryptedPairingString != null)
			{
                String decryptedPairingStringText = new String(decryptedPairingString);

				// Both sides are built with new String using the default charset.
				ret = originalPairingStringText.equals(decryptedPairingStringText);
			}
		}

		return ret;
	}

	/**
	 * Utility method to generate random characters with values from 0 to 94.
	 *
	 * @param length The required length.
	 * @return the generated random characters.
	 */
	public static byte[] generateRandomCharacters(int length) {
        byte uuid[] = new byte[length];
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < length; ++i)
        {
            // Each byte is 0 to 94, all below 128, so new String gives one char per byte; 123
            // bytes give 123 chars, some of them control characters.
            uuid[i] = (byte) random.nextInt(95);
        }

        Log.d(FastCACUtilities.class.getSimpleName(), "random string generated");

		return uuid;
	}
}
