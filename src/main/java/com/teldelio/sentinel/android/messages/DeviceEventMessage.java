/*
 * Request message for a single device event, currently only ALERT, with a severity and free-text
 * details.
 */
package com.teldelio.sentinel.android.messages;

import android.content.Context;

import java.util.UUID;

public final class DeviceEventMessage extends RequestMessage {

	public static enum EventType {
		ALERT("Alert");

		private String jsonValue;

		private EventType(String jsonValue) {
			this.jsonValue = jsonValue;
		}

		@Override
		public String toString() {
			return jsonValue;
		}
	}

	public static final String TYPE = "DEVICE_EVENT";

	public long timestamp;

	public EventType eventType;

	public String guid;

	public String deviceGuid;

	public int severity;

	public String details;

	protected DeviceEventMessage() {
	}

	public DeviceEventMessage(final Context context, final EventType eventType,
			final int severity, final String message) {
		super(context);
		// The timestamp is taken at construction, in epoch milliseconds.
		this.timestamp = System.currentTimeMillis();
		this.eventType = eventType;
		// A new random UUID for each event, separate from the device GUID below.
		this.guid = UUID.randomUUID().toString();
		this.deviceGuid = retrieveDeviceUuid(context);
		this.severity = severity;
		this.details = message;
	}

	@Override
	public String getType() {
		return TYPE;
	}
}
