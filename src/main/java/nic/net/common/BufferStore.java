package nic.net.common;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;

public class BufferStore {
	// The list of available ByteBuffers.
	private static final LinkedList pool = new LinkedList();
	// Default number of capacity in bytes that we'll use.
	private static int bufferSize;
	// Default maximum of total buffer
	private static int maxPoolSize;
	// Default capacity and pool limit
	static {
		set(512);
		max(16);
	}
	/** Return the number of buffers within the Pool. */
	public static int size() {
		synchronized (pool) {
			return pool.size();
		}
	}
	public static void max(int maxPool) {
		maxPoolSize = maxPool;
	}
	/**
	 * Change capacity. Buffers are releasing out if they are to small.
	 * Increase capacity won't help by the buffers that are currently
	 * managed.
	 */
	public static void set(int capacityInBytes) {
		bufferSize = capacityInBytes;
		synchronized (pool) {
			if (!pool.isEmpty()) {
				final Iterator it = pool.iterator();
				while (it.hasNext()) {
					final ByteBuffer b = (ByteBuffer) it.next();
					if (b.capacity() < bufferSize)
						it.remove();
				}
			}
		}
	}
	/** Remove the first empty ByteBuffer from the List and return it. */
	public static ByteBuffer get() {
		final ByteBuffer buffer;
		synchronized (pool) {
			if (pool.isEmpty()) {
				buffer = ByteBuffer.allocateDirect(bufferSize);
			} else {
				buffer = (ByteBuffer) pool.removeFirst();
				buffer.clear();
			}
		}
		return buffer;
	}
	/** Add a ByteBuffer at the end of the List unless the pool is full. */
	protected static void add(ByteBuffer b) {
		synchronized (pool) {
			if(pool.size()>= maxPoolSize) return;
			pool.add(b);
		}
	}
}
