/*
 * Enrolls the device with a provisioning server. The constructors resolve the server address and
 * port from the user string, or fall back to DmEnvironment defaults. enroll builds a Base64 Thrift
 * request carrying device status and two freshly generated public keys, posts it through Retrofit,
 * and decodes the returned configuration when the response code is zero. The private keys
 * generated while building the request are kept in fields and must survive until the response is
 * parsed, because they unwrap the returned secret keys and are stored with the returned
 * certificate chains in the BootKeyStore. Afterwards the enterprise settings go to preferences and
 * the boot lock is set; failures become ProvisionResponse objects with negative codes instead of
 * exceptions.
 */
package com.braroria.dm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.goodagent.core.controller.DeviceManagerFragmentController;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.utils.Utils;
import com.solmetro.mdm.android.device.DeviceInfo;
import com.braroria.dm.platform.DeviceManager3LM;
import com.braroria.rpc.provision.ProvisionResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.mime.TypedString;

public class ProvisionDevice {	
	public static final String logTag = ProvisionDevice.class.getSimpleName();
	/**
	 * Used as the uri of every device status Setting built in collectDeviceStatus, so all of them
	 * share one namespace.
	 */
	protected static String syncServiceName = "com.braroria.dm.dcs.DmSettingsSyncService";
	private static DeviceManager3LM deviceManager = DeviceManager3LM.getInstance();

	private final Context context;
	private String userId;
	private final String activationCode;
	/**
	 * Holds only the keys "prov_server_addr" and "prov_server_port", filled by applyServerSettings
	 * and read by enroll and noInternetResponse.
	 */
	private final HashMap<String, String> serverSettings;
	/**
	 * Set by splitServerAddress to the second "@" part of the user string when there is one;
	 * otherwise it stays null.
	 */
	private String domain;
	private final BootKeyStore keyStoreManager;

	/**
	 * Both key pairs are null until buildEnrollmentRequest runs, and parseProvisionResponse uses
	 * them from the same instance, so enroll must build the request before it parses the reply.
	 */
	private KeyPair deviceKeyPair = null; 			// pk & cert after enrollment
	private KeyPair transportKeyPair = null; 		// pk & cert at boot

	public ProvisionDevice(Context context, String userId, String activationCode) {
		this(context, userId, activationCode, BootKeyStore.getInstance(context));
	}

	public ProvisionDevice(Context context, String userId, String activationCode, BootKeyStore keyStoreManager) {
		this.context = context;
		this.userId = userId;
		this.activationCode = activationCode;
		this.serverSettings = new HashMap<String, String>();
		// Runs before keyStoreManager is assigned; it needs only context and userId, which are
		// already set, and it may rewrite userId.
		applyServerSettings();
		this.keyStoreManager = keyStoreManager;
	}

	/**
	 * Sends the enrollment request to the provisioning server and, on success,
	 * stores the returned keys and settings.
	 */
	public ProvisionResponse enroll(int enrollMode) {
		ProvisionResponse pr;
		try {
			// Send data
			Log.debug("Opened conn to prov server. Sending user/device info now");

			// Besides the request text, this also generates the two key pairs that
			// parseProvisionResponse needs later.
			String xml = buildEnrollmentRequest(context, enrollMode);

			Log.debug("Sending provisioning data to provisioning server");

			final String provServerAddr = serverSettings.get("prov_server_addr");
			final String provServerPort = serverSettings.get("prov_server_port");

			String topURL;
			if ((provServerPort != null) && (!provServerPort.equals(""))) {
				topURL = String.format("https://%s:%s", provServerAddr, provServerPort);
			} else {
				topURL = String.format("%s", provServerAddr);
			}
			Log.debug("PS endpoint=%s", topURL);
			RestAdapter restAdapter = Utils.buildRestAdapterBase(context, topURL).build();
			// Turns off Retrofit request logging, so the path holding the activation code and the
			// request body are not written to the log.
			restAdapter.setLogLevel(RestAdapter.LogLevel.NONE);

			pr = restAdapter.create(IAndroidEnrollmentService.class).androidEnroll(userId, activationCode, new TypedString(xml));
			// A null reply from the call is treated like a connectivity failure (code -4).
			if (pr == null) return noInternetResponse();
			
			// Only code 0 leads to key storage and saved settings; any other server code is
			// returned to the caller unchanged.
			if (pr.responseCode == 0) {
				List<com.braroria.rpc.provision.Setting> settings;

				try {
					settings = parseProvisionResponse(context, pr, enrollMode);
				} catch (Exception e) {
					Log.error("error parsing the provision response", e);
					// Any parsing or key-store failure becomes code -4 with a generic message;
					// settings are then not saved and the boot lock is not applied.
					return unprocessableResponse();
				}

				// Runs only after the keys were persisted, so settings are never stored for a
				// reply whose keys failed to save.
				saveStatusAndLock(context, settings, enrollMode == 2);
			}
			return pr;
		} catch (org.apache.thrift.TException e) {
			Log.error("Unable to authorize user to provisioning server", e);
			pr = noInternetResponse();
		} catch (RetrofitError e) {
			Log.warning(e);
			pr = serverErrorResponse(e);
		} catch (Exception e) {
			Log.error("Unable to extract/store certificate", e);
			pr = noInternetResponse();
		}		

		return pr; 
	}

	/**
	 * Gets the device ID sent in the enrollment packet.
	 */
	protected String getDeviceId2(Context context) {
		// Read from the telephony service; this value fills the request's imei field, separately
		// from the device_imei status setting.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * Stores the received settings and sets the boot lock.
	 */
	protected void saveStatusAndLock(Context context, List<com.braroria.rpc.provision.Setting> settings, boolean isSecureRequired) {
		// Settings are written before the boot lock is set.
		saveStatus(context, settings);
		applyBootLock();
	}

	/**
	 * Splits a user string of the form name@domain@host[:port]; e.g. "user@corp@host:8443" sets
	 * domain to "corp" and returns {"user@corp", "host", "8443"}, "user@corp@host" returns
	 * {"user@corp", "host"}, and "user@corp" only sets domain and returns null.
	 */
	private String[] splitServerAddress(String user) {
		String[] splitString = user.split("@");
		if ((splitString != null) && (splitString.length >= 2)) {
			domain = splitString[1];
		}

		String[] retVal = null;
		// Exactly three "@" parts are needed; fewer or more leave the DmEnvironment defaults in
		// place.
		if ((splitString != null) && (splitString.length == 3)) {
			if (splitString[2].contains(":")) {
				retVal = new String[3];
				retVal[0] = splitString[0]+"@"+splitString[1];
				String[] s2 = splitString[2].split(":");
				retVal[1] = s2[0];
				retVal[2] = s2[1];
			}
			else
			{
				retVal = new String[2];
				retVal[0] = splitString[0]+"@"+splitString[1];
				retVal[1] = splitString[2];
			}
		}
		return retVal;
	}

	/**
	 * Splits and sets the user and server address, and also the address and port number
	 */
	public void applyServerSettings() {
		String address = DmEnvironment.serverHost;
		String port = DmEnvironment.serverPort;
		// When the user string carries a server, userId is cut back to name@domain, and the host
		// (plus the port, if given) replaces the DmEnvironment values.
		String[] sa = splitServerAddress(userId);
		if (sa != null) {
			userId = sa[0];
			address = sa[1];
			if (sa.length == 3) port = sa[2];
		}
		
	    serverSettings.put("prov_server_addr", address);
	    SharedPreferences syncsvcPrefs = DMPrefs.getSettingsSyncPrefs(context);
        // commit() writes synchronously, so later reads of the settings-sync preferences see the
        // server chosen here before enrollment starts.
        syncsvcPrefs.edit().putString("prov_server_addr", address).commit();
	    
	    serverSettings.put("prov_server_port", port);
	    syncsvcPrefs.edit().putString("prov_server_port", port).commit();
	    
	}

	/**
	 * Code -3; e.g. a message containing "401" yields the auth_error text, then " - " and the
	 * message, while any other message gets the server_error text instead.
	 */
	private ProvisionResponse serverErrorResponse(RetrofitError e) {
		ProvisionResponse pr = new ProvisionResponse();
		pr.responseCode = -3;
		String errorString = e.getMessage();
		if(errorString != null && errorString.contains("401"))
			pr.errorString = context.getString(R.string.auth_error) + " - " + errorString;
		else
			pr.errorString = context.getString(R.string.server_error) + " - " + errorString;
		return pr;
	}

	/**
	 * Code -4, with the configured address and port appended, e.g. "... host:8443"; a missing port
	 * shows as "null".
	 */
	private ProvisionResponse noInternetResponse() {
		ProvisionResponse pr = new ProvisionResponse();
		pr.responseCode = -4;
		pr.errorString = context.getString(R.string.no_internet_connectivity) 
				+ " " 
				+ serverSettings.get("prov_server_addr")
				+ ":" 
				+ serverSettings.get("prov_server_port");
		return pr;
	}

	/**
	 * Shares code -4 with the connectivity case; only the message tells the two apart.
	 */
	private ProvisionResponse unprocessableResponse() {
		ProvisionResponse pr = new ProvisionResponse();
		pr.responseCode = -4;
		pr.errorString = context.getString(R.string.unable_to_process_response);
		return pr;
	}

	/**
	 * Sets the boot lock, then unlocks. A NoSuchMethodException from either call is ignored and
	 * enrollment still succeeds; if setBootLock throws, unlock is skipped.
	 */
	private void applyBootLock() {
        DeviceManager3LM dm = DeviceManager3LM.getInstance();
        if (dm != null) {
        	try {
				dm.setBootLock(true);
				dm.unlock();
			} catch (NoSuchMethodException e) {
				// silently fail
			}
        }
	}

	/**
	 * Fills the request object with credentials, device status and both public keys, serializes it
	 * with Thrift's binary protocol, and returns it Base64-encoded without line breaks as the
	 * plain-text body of the POST.
	 */
	private String buildEnrollmentRequest(Context context, int enrollMode) throws org.apache.thrift.TException {
		com.braroria.rpc.provision.ProvisionRequest pRequest = new com.braroria.rpc.provision.ProvisionRequest();

		pRequest.magicNumber = 9853;
		pRequest.userEmail = userId;
		pRequest.userOtp = activationCode;
		pRequest.imei = getDeviceId2(context);

		// get all the device info
		pRequest.deviceProperties = collectDeviceStatus(context);

		// generate the two asymmetric key pairs
		try{
			// The device pair backs the enrollment-time chain and key used in mode 2, and the
			// transport pair backs the boot-time ones; both public keys travel in this request.
			deviceKeyPair = KeyUtils.generateKeyPair();
			PublicKey publicKey = deviceKeyPair.getPublic();
			pRequest.devicePubKey = new String(KeyUtils.codec.encode(publicKey.getEncoded(), 2));			
			transportKeyPair = KeyUtils.generateKeyPair();
			publicKey = transportKeyPair.getPublic();
			pRequest.devicePubKeyAtBoot = new String(KeyUtils.codec.encode(publicKey.getEncoded(), 2));
			Log.debug("Created and encoded new public/private key pairs");
		} catch (NoSuchAlgorithmException e)
		{ 
			Log.warning(e);
			// Returns null without serializing; deviceKeyPair may then already be set while
			// transportKeyPair is not.
			return null;
		}
		
		org.apache.thrift.TSerializer enc = new org.apache.thrift.TSerializer(new org.apache.thrift.protocol.TBinaryProtocol.Factory());
		byte[] msg = enc.serialize(pRequest);
		
		return Base64.encodeToString(msg, Base64.NO_WRAP);
	}

	/**
	 * Decodes the Base64 Thrift config, stores keys and certificates in the BootKeyStore, then
	 * persists and reloads it and returns the enterprise settings. Any missing required part
	 * throws, which enroll turns into an unprocessable response.
	 */
	private List<com.braroria.rpc.provision.Setting> parseProvisionResponse(Context context, ProvisionResponse pr, int enrollMode) throws Exception {
		Log.debug("Provision response len:" + pr.toString().length());

		// Parse response.
		org.apache.thrift.TDeserializer dec = new org.apache.thrift.TDeserializer(new org.apache.thrift.protocol.TBinaryProtocol.Factory());
		com.braroria.rpc.provision.ProvisionResponseConfig prc = new com.braroria.rpc.provision.ProvisionResponseConfig();
		dec.deserialize(prc, Base64.decode(pr.provisionResponseConfig.getBytes(), Base64.NO_WRAP));

		List<com.braroria.rpc.provision.Setting> rawSettings = prc.getEnterpriseSettings();

		// Create certificate array
		X509Certificate[] certChain = null;

		// The enrollment-time chain and transport key are required and stored only in mode 2; in
		// other modes they are ignored even when present.
		if ((prc.certChain == null) || (prc.certChain.size() == 0)) {
			if (enrollMode == 2) {
			    Log.error("Device cert chain is null or empty");
			    throw new Exception("Device cert chain is null or empty");
			}
		} else {
			if (enrollMode == 2) {
			    certChain = new X509Certificate[prc.certChain.size()];
			    for (int i=0; i<prc.certChain.size(); i++) {
				    certChain[i] = KeyUtils.parseCertificate(prc.certChain.get(i));
				    // Only indices 1 and 2 get their own certificate entries, named "1" and "2";
				    // e.g. a chain of four certificates adds entries for the second and third,
				    // while all four stay in the private key entry's chain.
				    if (i > 0 && i < 3) {
				        keyStoreManager.addCertificateEntry(""+i, certChain[i]);
				    }
			    }
			    keyStoreManager.addPrivateKeyEntry("key", deviceKeyPair.getPrivate(), certChain);
		    }
		}

		if ((prc.transKey == null) || (prc.transKey.equals(""))) {
			if (enrollMode == 2) {
			    Log.error("Device transport key is null or empty");
			    throw new Exception("Device transport key is null or empty", null);
			}
		} else {
			if (enrollMode == 2) {
			    // The transport secret key arrives wrapped and is unwrapped with the device
			    // private key generated for this request.
			    keyStoreManager.addSecretKeyEntry("keytrans", KeyUtils.unwrapSecretKey(prc.transKey, deviceKeyPair.getPrivate()));
		    }
		}

		// Create certificate array
		X509Certificate[] bootCertChain = null;

		// The boot-time chain and key are required in every mode and are stored with the set*
		// methods under the same aliases "1", "2", "key" and "keytrans".
		if ((prc.certChainAtBoot == null) || (prc.certChainAtBoot.size() == 0)) {
			Log.error("Device cert chain is null or empty");
			throw new Exception("Device cert chain is null or empty");
		} else {
			bootCertChain = new X509Certificate[prc.certChainAtBoot.size()];
			for (int i=0; i<prc.certChainAtBoot.size(); i++) {
				bootCertChain[i] = KeyUtils.parseCertificate(prc.certChainAtBoot.get(i));
			    if (i > 0 && i < 3) {
			        keyStoreManager.setCertificateEntry(""+i, bootCertChain[i]);
			    }
			}
			keyStoreManager.setPrivateKeyEntry("key", transportKeyPair.getPrivate(), bootCertChain);
		}

		if ((prc.transKeyAtBoot == null) || (prc.transKeyAtBoot.equals(""))) {
			Log.error("Device transport key is null or empty");
			throw new Exception("Device transport key is null or empty");
		} else {
		    keyStoreManager.setSecretKeyEntry("keytrans", KeyUtils.unwrapSecretKey(prc.transKeyAtBoot, transportKeyPair.getPrivate()));
		}

		// persistKeyStore receives the mode; a false return aborts before any settings are saved.
		if (!keyStoreManager.persistKeyStore(enrollMode)) {
			Log.error("Could not save key stores.");
			throw new Exception("Failed to save key stores; critical error");
		}

		// Reloads the store from what was just persisted.
		keyStoreManager.loadKeyStore();

		return rawSettings;
	}

	private void saveStatus(Context ctx, List<com.braroria.rpc.provision.Setting> settings) {
		// Each setting goes to the preferences file named by its uri; a later setting with the
		// same uri and key overwrites an earlier one.
		for(com.braroria.rpc.provision.Setting s : settings) {
			DMPrefs.getPrefsFor(ctx, s.uri)
				.edit()
				.putString(s.key, s.value)
				.commit();
		}
	}

	/**
	 * Builds the DEVICE_STATUS settings sent in the enrollment request, reading device info, the
	 * DM package version and the stored gd_cert value; being static, it needs no ProvisionDevice
	 * instance.
	 */
	public static ArrayList<com.braroria.rpc.provision.Setting> collectDeviceStatus(Context ctx) {
		DeviceInfo info = CommandExecutorUtils
				.getDMDeviceInfo(ctx,
						new com.teldelio.sentinel.android.messages.DeviceInfo(ctx, null));
		ArrayList<com.braroria.rpc.provision.Setting> statusData = 
				new ArrayList<com.braroria.rpc.provision.Setting>();

		statusData.add(new com.braroria.rpc.provision.Setting(
				syncServiceName, "device_os", "Android", com.braroria.rpc.provision.SettingType.DEVICE_STATUS));
		statusData.add(new com.braroria.rpc.provision.Setting(
				syncServiceName, "device_imei", info.getIMEI(),	com.braroria.rpc.provision.SettingType.DEVICE_STATUS));
		statusData.add(new com.braroria.rpc.provision.Setting(
				syncServiceName, "device_imsi", info.getIMSI(), com.braroria.rpc.provision.SettingType.DEVICE_STATUS));
		statusData.add(new com.braroria.rpc.provision.Setting(
				syncServiceName, "device_manufacturer", info.getManufacturer(), com.braroria.rpc.provision.SettingType.DEVICE_STATUS));
		statusData.add(new com.braroria.rpc.provision.Setting(
				syncServiceName, "device_brand", info.getBrand(), com.braroria.rpc.provision.SettingType.DEVICE_STATUS));
		statusData.add(new com.braroria.rpc.provision.Setting(
				syncServiceName, "device_model", info.getModel(), com.braroria.rpc.provision.SettingType.DEVICE_STATUS));
		statusData.add(new com.braroria.rpc.provision.Setting(
				syncServiceName, "device_product", info.getProduct(), com.braroria.rpc.provision.SettingType.DEVICE_STATUS));
		statusData.add(new com.braroria.rpc.provision.Setting(
				syncServiceName, "device_devicename", info.getDeviceName(), com.braroria.rpc.provision.SettingType.DEVICE_STATUS));
		statusData.add(new com.braroria.rpc.provision.Setting(
				syncServiceName, "device_build_id", info.getBuildID(), com.braroria.rpc.provision.SettingType.DEVICE_STATUS));
		statusData.add(new com.braroria.rpc.provision.Setting(
				syncServiceName, "device_board", info.getBoard(), com.braroria.rpc.provision.SettingType.DEVICE_STATUS));
		statusData.add(new com.braroria.rpc.provision.Setting(
				syncServiceName, "device_fingerprint", info.getFingerprint(), com.braroria.rpc.provision.SettingType.DEVICE_STATUS));
		statusData.add(new com.braroria.rpc.provision.Setting(
				syncServiceName, "device_bootloader", info.getBootloader(), com.braroria.rpc.provision.SettingType.DEVICE_STATUS));
		statusData.add(new com.braroria.rpc.provision.Setting(
				syncServiceName, "device_build_type", info.getBuildType(), com.braroria.rpc.provision.SettingType.DEVICE_STATUS));
		// From API 14 the SDK number and radio value come from Build.VERSION.SDK_INT and
		// DeviceInfo; older releases use the legacy string fields Build.VERSION.SDK and
		// Build.RADIO.
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			statusData.add(new com.braroria.rpc.provision.Setting(
					syncServiceName, "device_sdk_version", Integer.toString(android.os.Build.VERSION.SDK_INT), com.braroria.rpc.provision.SettingType.DEVICE_STATUS));
			statusData.add(new com.braroria.rpc.provision.Setting(
					syncServiceName, "device_radio", info.getRadio(), com.braroria.rpc.provision.SettingType.DEVICE_STATUS));
		}
		else {
			statusData.add(new com.braroria.rpc.provision.Setting(
					syncServiceName, "device_sdk_version", android.os.Build.VERSION.SDK, com.braroria.rpc.provision.SettingType.DEVICE_STATUS));
			statusData.add(new com.braroria.rpc.provision.Setting(
					syncServiceName, "device_radio", android.os.Build.RADIO, com.braroria.rpc.provision.SettingType.DEVICE_STATUS));
		}

		statusData.add(new com.braroria.rpc.provision.Setting(
				syncServiceName, "device_phone_number", info.getPhoneNumber(), com.braroria.rpc.provision.SettingType.DEVICE_STATUS));
		statusData.add(new com.braroria.rpc.provision.Setting(
				syncServiceName, "device_sim_operator", info.getSimOperator(), com.braroria.rpc.provision.SettingType.DEVICE_STATUS));
		statusData.add(new com.braroria.rpc.provision.Setting(
				syncServiceName, "device_network", info.getNetworkOperator(), com.braroria.rpc.provision.SettingType.DEVICE_STATUS));
		statusData.add(new com.braroria.rpc.provision.Setting(
				syncServiceName, "device_mac", info.getMAC(), com.braroria.rpc.provision.SettingType.DEVICE_STATUS));
		// Stays 0 when the package cannot be found, so the setting is then sent as "0".
		int dmVer = 0;
		try {
			dmVer = ctx.getPackageManager().getPackageInfo(DeviceManagerFragmentController.getDmPackageName(ctx), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.error("Unable to get info for com.braroria.dm", e);
		}
		statusData.add(new com.braroria.rpc.provision.Setting(
				syncServiceName, "device_dm_version", Integer.toString(dmVer), com.braroria.rpc.provision.SettingType.DEVICE_STATUS));
		statusData.add(new com.braroria.rpc.provision.Setting(
				syncServiceName, "edm_version", info.getEdmVersion(), com.braroria.rpc.provision.SettingType.DEVICE_STATUS));
		statusData.add(new com.braroria.rpc.provision.Setting(
				syncServiceName, "ekm_version", info.getEkmVersion(), com.braroria.rpc.provision.SettingType.DEVICE_STATUS));
		statusData.add(new com.braroria.rpc.provision.Setting(
				syncServiceName, "gd_device_id", info.getGdDeviceID(), com.braroria.rpc.provision.SettingType.DEVICE_STATUS));

		X509Certificate gdCertChain;
		// The stored certificate is parsed here; a CertificateException is only logged and
		// collection continues.
		try{
			String encGDCert = DMPrefs.getGABridgePrefs(ctx).getString("gd_cert","");
			byte[] baseEncodedChain = encGDCert.getBytes();
			byte[] derChain = Base64.decode(baseEncodedChain, Base64.DEFAULT);
			InputStream derInputStream  = new ByteArrayInputStream(derChain);
			CertificateFactory certFactory = CertificateFactory.getInstance("X509");
			gdCertChain = (X509Certificate) certFactory.generateCertificate(derInputStream);

			Log.debug("Sending MDM certificate to MDM server");
		} catch(CertificateException e){
			Log.warning(e);
		}

		// The stored Base64 string is sent as-is, and is empty when no gd_cert is saved.
		statusData.add(new com.braroria.rpc.provision.Setting(
				syncServiceName, "gd_cert", DMPrefs.getGABridgePrefs(ctx).getString("gd_cert",""), com.braroria.rpc.provision.SettingType.DEVICE_STATUS));

		return statusData;
	}

	/**
	 * This interface is solely for the purpose of provisioning.
	 */
	public interface IAndroidEnrollmentService {
		/**
		 * The user id and activation code form the path, and the Base64 request is the text/plain
		 * body; the reply is mapped into a ProvisionResponse.
		 */
		@Headers("Content-type: text/plain")
		@POST("/enroll/android/{userId}/{activationCode}")
		public ProvisionResponse androidEnroll(@Path("userId") String userId, @Path("activationCode") String activationCode, @Body TypedString requestString);
	}

}
