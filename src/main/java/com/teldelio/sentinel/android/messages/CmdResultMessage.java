/*
 * Request message that reports the outcome of one command, identified by its UUID, together with
 * the device GUID, a status and optional text messages.
 */
package com.teldelio.sentinel.android.messages;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class CmdResultMessage extends RequestMessage {

	public static enum Status {
		/**
		 * Each constant's toString returns its JSON text; for example, SUCCESS gives
		 * "Acknowledged".
		 */
		ERROR("Error"), SUCCESS("Acknowledged"), WARN("Warning"), COMMITTED(
				"Committed"), RETRY("Retry");

		private String jsonValue;

		private Status(String jsonValue) {
			this.jsonValue = jsonValue;
		}

		@Override
		public String toString() {
			return jsonValue;
		}
	}

	public static final String TYPE = "CMD_RESULT";

	public DeviceInfo deviceInfo;

	public String commandUuid;

	public String deviceGuid;

	public Status status;

	private List<String> msgs;

	protected CmdResultMessage() {
	}

	public CmdResultMessage(final Context context,
			final String commandUuid, final Status status) {
		// Creates the result without messages, so msgs stays null.
		this(context, commandUuid, status, null);
	}

	public CmdResultMessage(final Context context,
			final String commandUuid, final Status status,
			final List<String> messages) {
		super(context);
		this.commandUuid = commandUuid;
		this.deviceGuid = retrieveDeviceUuid(context);
		if (messages != null) {
			// Copies the list, so later changes to the caller's list do not reach this message.
			this.msgs = new ArrayList<String>(messages);
		}
		this.status = status;
	}

	@Override
	public String getType() {
		return TYPE;
	}
}
