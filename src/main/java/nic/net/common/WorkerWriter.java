/*
 * Writes queued buffers to channels from daemon threads, one pending list per channel. add appends
 * and wakes the workers; a worker takes every entry out of the map under its lock, writes each
 * list in order and returns finished buffers to BufferStore.
 */
package nic.net.common;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import nic.util.Log;

public class WorkerWriter implements Runnable {
	// Pending ByteBuffers per channel.
	private static final Map pending = new HashMap();

	private Thread[] workers;

	/**
	 * pending is static, so every WorkerWriter shares one map and one lock, and any instance's
	 * threads may write a channel queued through another instance.
	 */
	public WorkerWriter(int workers) {
		this.workers = new Thread[workers];
		for (int i = 0; i < workers; i++) {
			this.workers[i] = new Thread(this, "WorkerWriter-"+(i+1));
			this.workers[i].setDaemon(true);
			this.workers[i].start();
		}
	}

	public void add(WritableByteChannel channel, ByteBuffer b) {
		synchronized (pending) {
			List channelPending = (List) pending.get(channel);
			if (channelPending == null) {
				channelPending = new LinkedList();
				pending.put(channel, channelPending);
			}
			channelPending.add(b);
			pending.notifyAll();
		}
	}

	public void run() {
		while (true) {
			synchronized (pending) {
				while (pending.isEmpty()) {
					try {
						pending.wait();
					} catch (InterruptedException e) {
						;
					}
				}
				final Map unsent = new HashMap();
				final Iterator it = pending.entrySet().iterator();
				while (it.hasNext()) {
					final Map.Entry currentEntry = (Map.Entry) it.next();
					it.remove();
					final WritableByteChannel channel = (WritableByteChannel) currentEntry.getKey();
					final LinkedList channelPending = (LinkedList) currentEntry.getValue();
					while (!channelPending.isEmpty()) {
						// Transmit the data in each ByteBuffer
						final ByteBuffer b = (ByteBuffer) channelPending.removeFirst();
						try {
							channel.write(b);
						} catch (IOException e) {
							Log.log("[error] "+channel+".write("+b+") caused by "+e);
							// A failed write drops the channel's remaining buffers, since its
							// entry is already out of the map.
							break;
						}
						// A full non-blocking socket takes only part: the rest goes first on the next pass.
						if (b.hasRemaining()) {
							channelPending.addFirst(b);
							unsent.put(channel, channelPending);
							break;
						}
						// put the ByteBuffer back into the pool
						BufferStore.add(b);
					}
				}
				// Partial lists are restored only after iteration, since adding to pending while
				// its iterator runs would break it; e.g. a 1000-byte buffer with 600 bytes written
				// comes back with 400 left.
				pending.putAll(unsent);
			}
		}
	}
}
