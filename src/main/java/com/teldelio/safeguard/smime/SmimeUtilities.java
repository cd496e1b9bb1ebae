package com.teldelio.safeguard.smime;

import ipworkssmime.Smime;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Provides S/MIME encryption of messages.
 */
public class SmimeUtilities {
	private static final String IPWORKS_LICENSE = "YOUR_IPWORKS_RUNTIME_LICENSE";
	
	/**
	 * Encrypt message using smime from provided recipients certificates.
	 * 
	 * @param recipientCerts
	 *            - recipients certificates list.
	 * @param headers
	 *            - email message headers.
	 * @param message
	 *            - the email message.
	 * @return byte[] encrypted message, or null if encryption failed
	 */
	public static byte[] encryptMessage(List<byte[]> recipientCerts, String headers, byte[] message) {
		Smime smime = new Smime();
		smime.setRuntimeLicense(IPWORKS_LICENSE);
		
		byte[] encryptedMessage = null;
		try {
			
			for (byte[] recipientCert : recipientCerts) {
				smime.addRecipientCert(recipientCert);
			}
			
			if (headers != null) {
				smime.setMessageHeadersString(headers);	
			}
			
			smime.setMessage(message);
			
			smime.encrypt();
			encryptedMessage = extractRawMessage(smime);
		} catch (Exception e) {
			// errors are ignored; null is returned
		}
		return encryptedMessage;
	}
	
	/**
	 * Extract the body and headers into one byte array.
	 * 
	 * @param smime
	 *            The smime object.
	 * @return The body as byte array.
	 */
	private static byte[] extractRawMessage(Smime smime) {
		byte[] message = null;
		
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bos.write(smime.getMessageHeadersString().getBytes());
			bos.write("\r\n".getBytes());
			bos.write(smime.getMessage());
			message = bos.toByteArray();
		} catch (Exception e) {
			// errors are ignored; null is returned
		}
		return message;
	}
	
}
