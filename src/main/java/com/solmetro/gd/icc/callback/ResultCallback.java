/*
 * Receives one reply: result, message id, error details and success flag.
 */
package com.solmetro.gd.icc.callback;

public interface ResultCallback {

	public void onReply(int result, String messageId, String errCode,
			String errMsg, boolean success);
}
