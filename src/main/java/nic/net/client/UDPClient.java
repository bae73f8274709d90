/*
 * Opens a datagram channel connected to one remote address and runs a selector thread that reads
 * each incoming datagram into a pooled buffer and queues it on a WorkerReader for the supplied
 * BufferReader. send queues buffers on a WorkerWriter, which writes them to the connected channel.
 * Read errors are logged without closing the channel.
 */
package nic.net.client;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;

import nic.net.common.BufferReader;
import nic.net.common.BufferStore;
import nic.net.common.WorkerReader;
import nic.net.common.WorkerWriter;
import nic.util.Log;

public class UDPClient implements Runnable {
	private short id = -1;
	public short getID(){
		return id;
	}
	public void setID(short id){
		this.id = id;
	}
	private DatagramChannel channel;
	private Selector selector = Selector.open();
	private InetSocketAddress remoteAddress;
	
	private WorkerReader workerReader;
	private WorkerWriter workerWriter;

	public UDPClient(InetAddress host, int port, int readWorkers, int writeWorkers, BufferReader reader) throws IOException {
		
		channel = DatagramChannel.open();
		this.remoteAddress = new InetSocketAddress(host, port);
		channel.configureBlocking(false);
		// Connecting limits the channel to this address: datagrams from other senders are dropped,
		// and plain read and write become usable.
		channel.connect(remoteAddress);
		channel.register(selector, SelectionKey.OP_READ);
		Log.log("[info] UDPClient running");

		workerReader = new WorkerReader(readWorkers, reader);
		workerWriter = new WorkerWriter(writeWorkers);
		new Thread(this, "UDPClient Thread").start();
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
				i.remove();
				if (!currentKey.isValid())
					continue;
				if (currentKey.isReadable()) {
					final DatagramChannel channel = (DatagramChannel) currentKey.channel();
					final ByteBuffer buffer = BufferStore.get();
					int b_read;
					try {
						// A datagram longer than the buffer (512 bytes by default) is cut to the
						// buffer's capacity and the rest is lost.
						b_read = channel.read(buffer);
					} catch (IOException ex) {
						Log.log("[info] forced closed by : "+channel);
						// Unlike TCPClient, the key stays registered here, so the loop keeps
						// reading after the error.
						continue;
					}
					if (b_read == -1) {
						Log.log("[info] clean shut down by : "+channel);
						continue;
					}
					// normal operation
					buffer.flip();
					workerReader.add(buffer);
				}
			}
		}
	}

	public void send(ByteBuffer b) {
		workerWriter.add(channel, b); 
	}
}
