/*
 * Serves datagram clients on one bound channel from one selector thread: the first datagram from
 * an address not yet in the static CLIENTS map gives that address the next short id and calls
 * acceptImpl, and every received payload is queued on a WorkerReader. send queues replies per
 * address on a UDPWorkerWriter sharing the same channel.
 */
package nic.net.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import nic.net.common.BufferReader;
import nic.net.common.BufferStore;
import nic.net.common.UDPWorkerWriter;
import nic.net.common.WorkerReader;
import nic.util.Log;

public class UDPServer implements Runnable {
	public static final ConcurrentHashMap<Short, InetSocketAddress> CLIENTS = new ConcurrentHashMap<Short, InetSocketAddress>();
	private DatagramChannel channel;
	private Selector selector = Selector.open();
	private WorkerReader reader;
	private UDPWorkerWriter writer;
	
	public UDPServer(InetAddress bindAddress, int port, int readWorkers, int writeWorkers, BufferReader r) throws IOException {
		
		channel = DatagramChannel.open();
		channel.configureBlocking(false);
		channel.socket().bind(new InetSocketAddress(bindAddress, port));
		channel.register(selector, SelectionKey.OP_READ);
		Log.log("[info] UDPServer running");

		reader = new WorkerReader(readWorkers, r);
		writer = new UDPWorkerWriter(writeWorkers, channel);
		new Thread(this, "UDPServer Thread").start();
	}

	public void run() {
		while (true) { // infinite server loop
			try {
				// Wait for an event
				selector.select();
			} catch (IOException e) {
				Log.log("[error] during selector.select() "+e.getMessage());
			}
			// get the keys for which we have an event
			for (final Iterator i = selector.selectedKeys().iterator(); i.hasNext();) {
				final SelectionKey currentKey = (SelectionKey) i.next();
				i.remove();
				if (!currentKey.isValid())
					continue;
				if (currentKey.isReadable()) {
					try {
						final DatagramChannel channel = (DatagramChannel) currentKey.channel();
						final ByteBuffer buffer = BufferStore.get();
						InetSocketAddress remote;
						// receive returns null when no datagram is waiting, and cuts a datagram
						// longer than the buffer (512 bytes by default) to its capacity.
						if ((remote = (InetSocketAddress) channel.receive(buffer)) != null) {
							// first datagram from an unknown address registers a new client
							if (!CLIENTS.containsValue(remote)) {
								Log.log("[info] got connection from : " + remote.toString());
								// containsValue scans all entries and compares addresses by value;
								// ids come from this class's own counter, separate from
								// TCPServer's, and wrap after 32767.
								short clientId = nextId++;
								CLIENTS.put(clientId, remote);
								acceptImpl(clientId, remote);
							}
							// normal operation
							buffer.flip();
							// Only the payload is queued; the sender address is not passed on to
							// the reader.
							reader.add(buffer);
						}
					} catch (final IOException e) {
						Log.log("[error] during read(key) "+e.getMessage());
					}
				}
			}
		}
	}

	private static short nextId = 0;

	/**
	 * Each send goes to the given address through the shared server channel.
	 */
	public void send(InetSocketAddress client, ByteBuffer b) {
		writer.add(client,b);
	}
	
	public void acceptImpl(short clientId, InetSocketAddress client){
		
	}
}
