/*
 * Declares a closeable, flushable destination that takes writes from a Buffer and exposes a
 * Timeout.
 */
package okio;

import java.io.Closeable;
import java.io.Flushable;

public interface p_2 extends Closeable, Flushable {
	void write(Buffer source, long timeoutMillis);
	@Override
	void flush();

	@Override
	void close(); 

	Timeout timeout();
}
