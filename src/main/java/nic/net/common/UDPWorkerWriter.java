/*
 * Sends queued datagrams from daemon threads over one shared DatagramChannel, grouping pending
 * buffers by destination address. add appends to that address's list and wakes the workers; a
 * worker takes every entry out of the map under its lock, sends each buffer in order and returns
 * it to BufferStore afterwards.
 */
package nic.net.common;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import nic.util.Log;

public class UDPWorkerWriter implements Runnable {
	// Pending ByteBuffers per client address.
	private final Map pending = new HashMap();
	private Thread[] workers;
	private DatagramChannel channel;

	public UDPWorkerWriter(int workers, DatagramChannel channel) {
		this.workers = new Thread[workers];
		for (int i = 0; i < workers; i++) {
			this.workers[i] = new Thread(this, "UDPWorkerWriter-"+(i+1));
			this.workers[i].setDaemon(true);
			this.workers[i].start();
		}
		this.channel = channel;
	}

	/**
	 * Addresses key the map by value, so buffers for the same host and port share one list and
	 * keep their order.
	 */
	public void add(InetSocketAddress client, ByteBuffer b) {
		synchronized (pending) {
			List channelPending = (List) pending.get(client);
			if (channelPending == null) {
				channelPending = new LinkedList();
				pending.put(client, channelPending);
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
				final Iterator it = pending.entrySet().iterator();
				while (it.hasNext()) {
					final Map.Entry currentEntry = (Map.Entry) it.next();
					it.remove();
					final InetSocketAddress client = (InetSocketAddress) currentEntry.getKey();
					final LinkedList channelPending = (LinkedList) currentEntry.getValue();
					while (!channelPending.isEmpty()) {
						// Transmit the data in each ByteBuffer
						final ByteBuffer b = (ByteBuffer) channelPending.removeFirst();
						try {
							// Sending happens while the pending lock is held, so add blocks until
							// the worker finishes its pass.
							channel.send(b, client); //send data
						} catch (IOException e) {
							Log.log("[error] "+client+".send("+b+") caused by "+e);
							// The entry was already removed from the map, so the rest of this
							// client's buffers are dropped.
							break;
						}
						// put buffer back into the pool
						BufferStore.add(b);
					}
				}
			}
		}
	}
}
