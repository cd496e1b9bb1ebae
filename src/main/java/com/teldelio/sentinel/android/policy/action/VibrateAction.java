package com.teldelio.sentinel.android.policy.action;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

@JsonTypeName("Vibrate")
public final class VibrateAction
implements Action {
	
	/**
	 * Constructor. Alternative simpler implementation for vibrate action.
	 */
	public VibrateAction(long duration) {
		// The pattern {0, duration} means no initial pause, then a single buzz with no repeat. For
		// example, 500 vibrates once for half a second.
		this(new long[] { 0L, duration }, -1);
	}
	
	/**
	 * Constructor used to support the full blown {@link Vibrator#vibrate(long[], int)}.
	 * See its documentation for information about the purpose of the arguments.
	 */
	public VibrateAction(
		@JsonProperty("pattern") long[] pattern,
		@JsonProperty("repeat") int repeat
	) {
		this.pattern = pattern;
		this.repeat = repeat;
	}

	@Override
	public void exec(Context context, Handler backgroundThreadHandler) {
		final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// repeat must be -1 or a valid index into pattern. Any other value makes vibrate throw.
		vibrator.vibrate(pattern, repeat);
	}

	/**
	 * Sequence is 
	 * off, on, off, on, off, on, ...
	 */
	public final long[] pattern;

	/**
	 * The index into pattern at which to repeat, or -1 if you don't want to repeat.
	 */
	public final int repeat;
}
