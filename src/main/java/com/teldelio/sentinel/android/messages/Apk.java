/*
 * Writes one installed app's package file as a JSON object: its path, a SHA-256 hash, its label
 * and its byte size.
 */
package com.teldelio.sentinel.android.messages;

import android.content.pm.PackageManager;

import com.teldelio.sentinel.android.installer.AgentUtils;
import com.teldelio.sentinel.android.installer.IoUtils;
import com.solmetro.android.goodagent.core.log.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

import org.codehaus.jackson.JsonGenerator;

public final class Apk {

	/**
	 * The Android ApplicationInfo is fully qualified because this package has its own
	 * ApplicationInfo class. If hashing fails, the failure is only logged, "hash" is written as
	 * JSON null, and null is returned. Generator failures escape as unchecked exceptions.
	 */
	public static byte[] writeToJson(final JsonGenerator jgen,
			final PackageManager pm,
			final android.content.pm.ApplicationInfo appInfo) {
		final File sourceFile = new File(appInfo.sourceDir);
		byte[] digest = null;
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(sourceFile));
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			digest = AgentUtils.computeDigest(in, md);
		} catch (Exception e) {
			Log.warning("error generating hash for " + appInfo.name);
		} finally {
			IoUtils.closeAll(null, "scan stream", in);
		}
		try {
			jgen.writeStartObject();
			jgen.writeStringField("file", appInfo.sourceDir);
			if (digest == null) {
				jgen.writeNullField("hash");
			} else {
				// Jackson writes binary fields as base64 text.
				jgen.writeBinaryField("hash", digest);
			}
			CharSequence label = pm.getApplicationLabel(appInfo);
			// A null label is written as "UNKNOWN".
			jgen.writeStringField("label", label == null ? "UNKNOWN" : label
					.toString());
			jgen.writeNumberField("size", sourceFile.length());
			jgen.writeEndObject();
		} catch (IOException e) {
			// the generator's IOException is passed on unchecked
			throw rethrow(e);
		}
		return digest;
	}

	/**
	 * Generic erasure makes the cast unchecked at runtime, so any Throwable, including a checked
	 * IOException, is thrown unchanged without being declared. The declared return value is never
	 * produced; it only lets callers write "throw rethrow(e)".
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable thrown) throws T {
		throw (T) thrown;
	}
}
