/*
 * Runs servers and clients in one process over loopback, on ports found free just before use.
 * Received turns each buffer a reader gets into a string on a blocking queue, so tests wait up to
 * five seconds for each message instead of sleeping. message() fills a buffer taken from
 * BufferStore and flips it for sending. The tests cover a TCP exchange both ways with the accept
 * hook, one large TCP send arriving whole, UDP first contact and replies, and two UDP servers each
 * answering its own client.
 */
package nic.net;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import nic.net.client.TCPClient;
import nic.net.client.UDPClient;
import nic.net.common.BufferReader;
import nic.net.common.BufferStore;
import nic.net.server.TCPServer;
import nic.net.server.UDPServer;

import org.junit.Test;

/**
 * A server and a client in one process, as a game that hosts and plays at once has them.
 */
public class NetTest {

	private static final InetAddress LOCAL = InetAddress.getLoopbackAddress();

	/** Hands each buffer read on as a string. */
	static class Received implements BufferReader {
		final BlockingQueue<String> messages = new LinkedBlockingQueue<String>();

		public void read(ByteBuffer b) {
			// Only the bytes from position to limit become the string.
			byte[] bytes = new byte[b.remaining()];
			b.get(bytes);
			messages.add(new String(bytes));
		}

		String next() throws InterruptedException {
			// poll returns null after five seconds, so a missing message fails the assertion
			// instead of blocking the test forever.
			return messages.poll(5, TimeUnit.SECONDS);
		}
	}

	static ByteBuffer message(String text) {
		ByteBuffer b = BufferStore.get();
		b.put(text.getBytes());
		// The flip sets the limit to the text's length and the position to 0, so exactly the text
		// is sent.
		b.flip();
		return b;
	}

	/** A UDPServer that hands each new client's address to senders. */
	static UDPServer udpServer(int port, BufferReader reader, final BlockingQueue<InetSocketAddress> senders) throws Exception {
		return new UDPServer(LOCAL, port, 1, 1, reader) {
			// acceptImpl is overridden only to record the sender's address for the test.
			public void acceptImpl(short clientId, InetSocketAddress sender) {
				senders.add(sender);
			}
		};
	}

	static int freePort() throws Exception {
		// Port 0 asks the system for a free port; the socket is closed at once so the server can
		// bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@Test
	public void tcpRoundTrip() throws Exception {
		final BlockingQueue<Short> accepted = new LinkedBlockingQueue<Short>();
		Received serverSide = new Received();
		int port = freePort();
		final TCPServer server = new TCPServer(LOCAL, port, 1, 1, serverSide) {
			public void acceptImpl(short clientId, SocketChannel channel) {
				accepted.add(clientId);
				// The greeting is sent from the accept hook, so the client receives it before
				// sending anything.
				send(channel, message("welcome"));
			}
		};
		Received clientSide = new Received();
		TCPClient client = new TCPClient(LOCAL, port, 1, 1, clientSide);
		// Waits up to five seconds for the accept hook to report the new client's id.
		short id = accepted.poll(5, TimeUnit.SECONDS);
		assertTrue(TCPServer.CLIENTS.containsKey(id));
		assertEquals("welcome", clientSide.next());

		client.send(message("hello"));
		assertEquals("hello", serverSide.next());
		server.send(TCPServer.CLIENTS.get(id), message("bye"));
		assertEquals("bye", clientSide.next());
		// The greeting went only to the client, so the server received nothing but "hello".
		assertTrue(serverSide.messages.isEmpty());
	}

	@Test
	public void tcpSendsAllOfALargeBuffer() throws Exception {
		// 8 << 20 is 8,388,608 bytes.
		final int size = 8 << 20;
		final AtomicInteger received = new AtomicInteger();
		int port = freePort();
		new TCPServer(LOCAL, port, 1, 1, new Received()) {
			public void acceptImpl(short clientId, SocketChannel channel) {
				send(channel, ByteBuffer.allocate(size));
			}
		};
		new TCPClient(LOCAL, port, 1, 1, new BufferReader() {
			public void read(ByteBuffer b) {
				// The data can arrive over many reads, so the byte counts are summed.
				received.addAndGet(b.remaining());
			}
		});
		// Waits at most 100 × 100 ms, ten seconds, for every byte.
		for (int i = 0; i < 100 && received.get() < size; i++) {
			Thread.sleep(100);
		}
		assertEquals(size, received.get());
	}

	@Test
	public void udpRoundTrip() throws Exception {
		final BlockingQueue<InetSocketAddress> senders = new LinkedBlockingQueue<InetSocketAddress>();
		Received serverSide = new Received();
		int port = freePort();
		UDPServer server = udpServer(port, serverSide, senders);
		Received clientSide = new Received();
		UDPClient client = new UDPClient(LOCAL, port, 1, 1, clientSide);
		client.send(message("ping"));
		assertEquals("ping", serverSide.next());
		// The first datagram from a new address calls acceptImpl, which records that address.
		InetSocketAddress sender = senders.poll(5, TimeUnit.SECONDS);
		assertTrue(UDPServer.CLIENTS.containsValue(sender));

		client.send(message("ping again"));
		assertEquals("ping again", serverSide.next());
		// A second datagram from the same address does not call acceptImpl again.
		assertTrue(senders.isEmpty());

		server.send(sender, message("pong"));
		assertEquals("pong", clientSide.next());
		assertTrue(serverSide.messages.isEmpty());
	}

	@Test
	public void twoUdpServersReplyThroughTheirOwnChannels() throws Exception {
		UDPServer[] servers = new UDPServer[2];
		InetSocketAddress[] clients = new InetSocketAddress[2];
		Received[] clientSides = { new Received(), new Received() };
		for (int i = 0; i < 2; i++) {
			final BlockingQueue<InetSocketAddress> senders = new LinkedBlockingQueue<InetSocketAddress>();
			int port = freePort();
			servers[i] = udpServer(port, new Received(), senders);
			new UDPClient(LOCAL, port, 1, 1, clientSides[i]).send(message("ping"));
			// Each server learns its own client's address from that client's first ping.
			clients[i] = senders.poll(5, TimeUnit.SECONDS);
		}
		for (int n = 0; n < 50; n++) {
			servers[0].send(clients[0], message("reply"));
			servers[1].send(clients[1], message("reply"));
		}
		for (Received clientSide : clientSides) {
			for (int n = 0; n < 50; n++) {
				// Each client must receive exactly its own 50 replies within the five second
				// waits.
				assertEquals("reply", clientSide.next());
			}
		}
	}
}
