/*
 * Callback that receives each filled, flipped buffer from the reader threads.
 */
package nic.net.common;

import java.nio.ByteBuffer;

public interface BufferReader {
	public abstract void read(ByteBuffer b);
}
