/*
 * Accepts TCP connections on a bound port and serves them from one selector thread: each new
 * channel gets the next short id in the static CLIENTS map and is passed to acceptImpl, and
 * readable channels' bytes are queued in pooled buffers on a WorkerReader. send queues replies on
 * a WorkerWriter. A read error or end of stream closes the channel and removes its entry from
 * CLIENTS.
 */
package nic.net.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import nic.net.common.BufferReader;
import nic.net.common.BufferStore;
import nic.net.common.WorkerReader;
import nic.net.common.WorkerWriter;
import nic.util.Log;

public class TCPServer implements Runnable {
	public static final ConcurrentHashMap<Short, SocketChannel> CLIENTS = new ConcurrentHashMap<Short, SocketChannel>();
	private ServerSocketChannel serverChannel;
	private Selector selector = Selector.open();
	private WorkerReader reader;
	private WorkerWriter writer;

	public TCPServer(InetAddress bindAddress, int port, int readWorkers, int writeWorkers, BufferReader r) throws IOException {
		serverChannel = ServerSocketChannel.open();
		serverChannel.configureBlocking(false);
		try {
			serverChannel.socket().bind(new InetSocketAddress(bindAddress, port));
		} catch (IOException e) {
			// Closing both before rethrowing keeps a failed bind from leaving the channel or the
			// selector open.
			serverChannel.close();
			selector.close();
			throw e;
		}
		serverChannel.register(selector, SelectionKey.OP_ACCEPT);
		Log.log("[info] TCPServer running");

		reader = new WorkerReader(readWorkers, r);
		writer = new WorkerWriter(writeWorkers);
		new Thread(this, "TCPServer Selector").start();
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
				if (currentKey.isAcceptable()) {
					accept((ServerSocketChannel) currentKey.channel());
				} else if (currentKey.isReadable()) {
					try {
						final SocketChannel channel = (SocketChannel) currentKey.channel();
						final ByteBuffer buffer = BufferStore.get();
						int b_read;
						try {
							b_read = channel.read(buffer);
						} catch (IOException ex) {
							Log.log("[info] forced closed by : "+channel);
							// causing an IOException indicate a "dirty" network issue
							currentKey.cancel();
							closeChannel(channel);
							continue;
						}
						if (b_read == -1) {
							Log.log("[info] clean shut down by : "+channel);
							// nothing read for shutting down? Shutting down!
							closeChannel(currentKey.channel());
							currentKey.cancel();
							continue;
						}
						// normal operation
						buffer.flip();
						reader.add(buffer);
					} catch (final IOException e) {
						Log.log("[error] during read(key) "+e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * One counter per class; after 32767 the next id wraps to -32768 by short arithmetic.
	 */
	private static short nextId = 0;
	private void accept(ServerSocketChannel c) {
		try {
			final SocketChannel channel = c.accept();
			// accept the connection from the client
			channel.configureBlocking(false);
			// The new channel joins this same selector, so its reads are handled by this loop.
			channel.register(selector, SelectionKey.OP_READ);
			Log.log("[info] got connection from : "+channel);
			short clientId = nextId++;
			CLIENTS.put(clientId, channel);
			// Runs on the selector thread after the id is stored, so an override can already find
			// the client in CLIENTS and send to it; slow work there delays every other key.
			acceptImpl(clientId, channel);
		} catch (ClosedChannelException e) {
			Log.log("[error] during register() "+e.getMessage());
		} catch (IOException e) {
			Log.log("[error] during configureBlocking() "+e.getMessage());
		}
	}

	private static void closeChannel(SelectableChannel channel) throws IOException {
		channel.close();
		// values().remove drops one mapping whose value is this channel; it runs only if close did
		// not throw.
		CLIENTS.values().remove(channel);
	}

	/**
	 * Queues the buffer; the write happens later on a WorkerWriter thread, after which the buffer
	 * returns to BufferStore.
	 */
	public void send(WritableByteChannel channel, ByteBuffer b) {
		writer.add(channel, b);
	}
	
	public void acceptImpl(short clientId, SocketChannel channel){
		
	}
}
