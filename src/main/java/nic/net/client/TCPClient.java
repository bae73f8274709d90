/*
 * Connects to a TCP host in the constructor, then runs a selector thread that reads arriving bytes
 * into pooled buffers and queues each one on a WorkerReader, whose threads hand it to the supplied
 * BufferReader. send queues outgoing buffers on a WorkerWriter, whose threads write them to the
 * same channel. A read error or end of stream closes the channel.
 */
package nic.net.client;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

import nic.net.common.BufferReader;
import nic.net.common.BufferStore;
import nic.net.common.WorkerReader;
import nic.net.common.WorkerWriter;
import nic.util.Log;

public class TCPClient implements Runnable {
	private short id = -1;
	public short getID(){
		return id;
	}
	public void setID(short id){
		this.id = id;
	}
	private SocketChannel channel;
	private Selector selector = Selector.open();
	private WorkerReader workerReader;
	private WorkerWriter workerWriter;

	public TCPClient(InetAddress host, int port, int readWorkers, int writeWorkers, BufferReader reader) throws IOException {
		// Connect to the host
		channel = SocketChannel.open(new InetSocketAddress(host, port));
		// Opening with an address has already connected in blocking mode, so the constructor
		// returns connected; register requires the switch to non-blocking first.
		channel.configureBlocking(false);
		channel.socket().setTcpNoDelay(true);
		channel.register(selector, SelectionKey.OP_READ);
		Log.log("[info] Client running");
		Log.log("[info] connection result : "+channel);
		workerReader = new WorkerReader(readWorkers, reader);
		workerWriter = new WorkerWriter(writeWorkers);
		new Thread(this, "Client Selector").start();
	}

	public void run() {
		while (true) {
			try {
				// Wait for an event
				selector.select();
			} catch (IOException e) {
				Log.log("[error] during selector.select() "+e.getMessage());
			}
			// get the keys for which we have an event
			for (final Iterator i = selector.selectedKeys().iterator(); i.hasNext();) {
				final SelectionKey currentKey = (SelectionKey) i.next();
				// The selector never clears its selected set itself, so without this removal the
				// key would be handled again on the next pass.
				i.remove();
				if (!currentKey.isValid())
					continue;
				if (currentKey.isReadable()) {
					try {
						final SocketChannel channel = (SocketChannel) currentKey.channel();
						final ByteBuffer buffer = BufferStore.get();
						int b_read;
						try {
							// TCP keeps no message boundaries: one read fills at most the buffer's
							// capacity, so a message may span several buffers.
							b_read = channel.read(buffer);
						} catch (IOException ex) {
							Log.log("[info] forced closed by : "+channel);
							// causing an IOException indicate a "dirty" network issuess
							currentKey.cancel();
							channel.close();
							continue;
						}
						if (b_read == -1) {
							Log.log("[info] clean shut down by : "+channel);
							// nothing read for shutting down? Shutting down!
							currentKey.channel().close(); // cancels the handling
							currentKey.cancel();
							continue;
						}
						// normal operation
						buffer.flip();
						// Flip leaves just the bytes read visible, e.g. 100 bytes read gives
						// position 0 and limit 100, which is what the reader threads see.
						workerReader.add(buffer);
					} catch (final IOException e) {
						Log.log("[error] during read(key) "+e.getMessage());
					}
				}
			}
		}
	}

	public void send(ByteBuffer b) {
		workerWriter.add(channel, b); 
	}
}
