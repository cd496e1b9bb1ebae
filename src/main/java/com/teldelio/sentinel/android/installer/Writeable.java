/*
 * Callback that writes its content to a given output stream.
 */
package com.teldelio.sentinel.android.installer;

import java.io.IOException;
import java.io.OutputStream;

public interface Writeable {

	void write(final OutputStream out) throws IOException;
}
