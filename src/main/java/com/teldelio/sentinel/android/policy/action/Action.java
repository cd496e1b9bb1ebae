package com.teldelio.sentinel.android.policy.action;

import android.content.Context;
import android.os.Handler;

import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonSubTypes.Type;
import org.codehaus.jackson.annotate.JsonTypeInfo;
import org.codehaus.jackson.annotate.JsonTypeInfo.As;
import org.codehaus.jackson.annotate.JsonTypeInfo.Id;

/**
 * Represents an operation or a batch of operations to perform when a policy rule matches.
 * 
 */
@JsonTypeInfo(use = Id.NAME, include = As.PROPERTY, property = "type")
@JsonSubTypes({
	// Every subtype must be listed here and carry a @JsonTypeName. The JSON "type" property picks
	// the class, and a name not listed fails deserialization.
	@Type(value = BluetoothEnableAction.class),
	@Type(value = CallPhoneNumberAction.class),
	@Type(value = DelayedIntentAction.class),
	@Type(value = DeviceInfoAction.class),
	@Type(value = DialPhoneNumberAction.class),
	@Type(value = LockAction.class),
	@Type(value = ToastNotificationAction.class),
	@Type(value = VibrateAction.class),
	@Type(value = ViewUriAction.class),
	@Type(value = WifiDisableCurrentNetworkAction.class),
	@Type(value = WifiEnableAction.class),
	@Type(value = WipeAction.class),
	@Type(value = UnenrollAction.class),
})
public interface Action {
	/**
	 * Executes the action
	 * 
	 * @param context
	 * @param backgroundThreadHandler optional handler to post work to; may be null.
	 */
	public void exec(Context context, Handler backgroundThreadHandler);
	
}
