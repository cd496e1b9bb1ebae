/*
 * Routes test Intents to handlers chosen by the INTENT extra, guarded by a token held in memory by
 * a lazily created singleton. A request whose INTENT is SESSION starts a thread that issues a new
 * token, writes it to a file named dat on external storage and deletes it five seconds later; the
 * activity finishes at once. Every other request must carry a SESSION extra accepted by
 * SessionToken.matches, or the activity finishes without running anything. The runner remembers
 * the handler it last ran so onDestroy can forward the activity's destruction to it.
 */
package com.braroria.dm.testing;

import android.content.Intent;
import android.os.Environment;
import android.util.Base64;

import com.solmetro.android.goodagent.core.log.Log;
import android.app.Activity;
import com.braroria.dm.testing.actions.CertificateExpiryDate;
import com.braroria.dm.testing.actions.CertificateValidityDays;
import com.braroria.dm.testing.actions.DumpKeyPairs;
import com.braroria.dm.testing.actions.DumpKeyStore;
import com.braroria.dm.testing.actions.FinishOnly;
import com.braroria.dm.testing.actions.LoadKeyStore;
import com.braroria.dm.testing.actions.ProvisionResponseCode;
import com.braroria.dm.testing.actions.ServiceWaitAction;
import com.braroria.dm.testing.actions.UnenrollAgent;
import com.braroria.dm.testing.actions.WifiToggle;
import com.braroria.dm.testing.actions.WriteZeroValue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.crypto.KeyGenerator;

public class TestRunner {

	private static final String TAG = TestRunner.class.getSimpleName();
	
	/**
	 * Static but filled only by the private constructor, which getInstance runs once; keys are
	 * matched exactly against the INTENT extra.
	 */
	private static final HashMap<String, TestHandler> handlers 
		= new HashMap<String, TestHandler>();
	
	private static TestRunner instance = null;

	public static synchronized TestRunner getInstance() {
		if (instance == null) {
			instance = new TestRunner();
		}
		return instance;
	}

	private final SessionToken session = new SessionToken();
	private TestHandler currentHandler = null;
	
	private TestRunner() {
		handlers.put("com.braroria.dm.tests.intent.action.GET_WATERMARK",            new WriteZeroValue());
		handlers.put("com.braroria.dm.tests.intent.action.GET_KEY_PERIOD",           new CertificateValidityDays());
		handlers.put("com.braroria.dm.tests.intent.action.GET_EXPIRATION_DATE",      new CertificateExpiryDate());
		handlers.put("com.braroria.dm.tests.intent.action.DO_UNPROVISION",           new UnenrollAgent());
		handlers.put("com.braroria.dm.tests.intent.action.DO_REPROVISION",           new ProvisionResponseCode());
		handlers.put("com.braroria.dm.tests.intent.action.DO_CHECKIN",               new FinishOnly());
		handlers.put("com.braroria.dm.tests.intent.action.GET_KEY",                  new DumpKeyPairs());
		handlers.put("com.braroria.dm.tests.intent.action.SWITCH_WIFI",              new WifiToggle());
		handlers.put("com.braroria.dm.tests.intent.action.GET_CONNECTION_STATUS",    new ServiceWaitAction());
		handlers.put("com.braroria.dm.tests.intent.action.DUMP_3LM_KEYSTORE",       	new DumpKeyStore());
		handlers.put("com.braroria.dm.tests.intent.action.LOAD_3LM_KEYSTORE",       	new LoadKeyStore());
	}

	public void dispatch(final Activity context, final Intent intent) {
		// Cleared first so a rejected or unknown request leaves no earlier handler for onDestroy
		// to call.
		currentHandler = null;

		// May be null: the SESSION comparison then fails, and with a valid token the lookup finds
		// nothing and logs test[null].
		String intentWord = intent.getStringExtra("INTENT");
		
		if ("SESSION".equalsIgnoreCase(intentWord)) {
			/* write session token to disk and delete shortly */
			session.writeTokenFileTemporarily();
			context.finish();
			return;
		}

		/* authenticate current execution session */
		String sessionToken = intent.getStringExtra("SESSION");
		// The null check must come first because matches calls equals on its argument.
		if (sessionToken == null || !session.matches(sessionToken)) {
			Log.verbose("Invalid session");
			context.finish();
			return;			
		}

		// Exact, case-sensitive lookup, unlike the SESSION check above, so an action name in
		// different case is not found.
		TestHandler handler = handlers.get(intentWord);
		if (handler != null) {
			currentHandler = handler;
			handler.execute(context, intent);
		} else {
			Log.verbose("Unable to find test[" + intentWord + "]");	
			context.finish();
		}
	}

	public void onDestroy(final Activity context) {
		if (currentHandler != null) {
			currentHandler.onActivityDestroy(context);
		}
	}
	
    private class SessionToken {
		/**
		 * Generated when the runner is built but never written to disk; a client can learn a token
		 * only after a SESSION request replaces it.
		 */
		private String token = generateToken();

		public SessionToken() {
		}

		/**
		 * Match token with incoming request
		 */
		public boolean matches(final String xorToken) {
			// Rebuilds the expected value: the token's bytes are XORed with the fixed key bytes,
			// decoded as a String and re-encoded with the platform charset, then Base64-encoded
			// without line breaks, and the result must equal the argument exactly.
			return xorToken.equals(Base64.encodeToString(new String(xorBytes(token.getBytes(), "b0xtone".getBytes())).getBytes(), Base64.NO_WRAP));
		}
		
		/**
		 * token valid on disk only for 5 seconds
		 */
		public void writeTokenFileTemporarily() {
    		/* Write token to disk and delete. */
    		new Thread(new Runnable() {
    			@Override
    			public void run() {
        			// regenerate session token 
        			token = generateToken();
        			
    				// write session token to disk
    				try {
						FileOutputStream fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "dat"));
	    				try {
	    					fos.write(token.getBytes("UTF-8"));
	    				} finally {
	    					fos.close();
	    				}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// delete session token from disk
					try {
						// Sleeps on this worker thread, not the caller's; an interrupt cuts the
						// wait short and the file is deleted early.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
    				new File(Environment.getExternalStorageDirectory(), "dat").delete();
    			}
    		}).start();			
		}
		
		/**
		 * Generate token to set for current intent call
		 */
		private String generateToken() {
			String token = "";
			try {
				final KeyGenerator keyGen = KeyGenerator.getInstance("AES");
				final SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
				// A 128-bit key is 16 bytes, which Base64 with NO_WRAP turns into 24 characters
				// with no trailing newline; if either algorithm is missing the exception is
				// swallowed and the initial value is returned.
				keyGen.init(128, sr);
				token = Base64.encodeToString(keyGen.generateKey().getEncoded(), Base64.NO_WRAP);
			} catch (NoSuchAlgorithmException e) {
			}
			return token;
		}		

		/**
		 * xor the input bytes with key bytes
		 */
		private byte[] xorBytes(final byte[] input, final byte[] key) {
			byte[] output = new byte[input.length];
			if (key.length == 0) {
				throw new IllegalArgumentException("empty key");
			}

			int position = 0;
			// Cycles the key: with a 10-byte input and a 7-byte key, bytes 0 to 6 use key bytes 0
			// to 6 and bytes 7 to 9 wrap to key bytes 0 to 2.
			for (int i = 0; i < input.length; i++) {
				output[i] = (byte) (input[i] ^ key[position]);
				position++;
				if (position >= key.length) {
					position = 0;
				}
			}
			return output;
		}
	}
}
