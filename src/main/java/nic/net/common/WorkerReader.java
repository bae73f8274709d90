/*
 * Hands queued buffers from daemon threads to one BufferReader and then returns each buffer to
 * BufferStore.
 */
package nic.net.common;

import java.nio.ByteBuffer;
import java.util.LinkedList;

public class WorkerReader implements Runnable {
	private final LinkedList queue = new LinkedList();

	private Thread[] workers;
	private BufferReader r;

	public WorkerReader(int workers, BufferReader r) {
		this.workers = new Thread[workers];
		for (int i = 0; i < workers; i++) {
			this.workers[i] = new Thread(this, "WorkerReader-"+(i+1));
			this.workers[i].setDaemon(true);
			this.workers[i].start();
		}
		this.r = r;
	}

	public void add(ByteBuffer b) {
		synchronized (queue) {
			queue.add(b);
			queue.notifyAll();
		}
	}

	public void run() {
		while (true) {
			synchronized (queue) {
				while (queue.isEmpty()) {
					try {
						queue.wait();
					} catch (InterruptedException e) {
						;
					}
				}
				final ByteBuffer b = (ByteBuffer) queue.removeFirst();
				// read runs while the queue lock is held, so calls from this reader's workers
				// never overlap; the reader must not keep the buffer, which is reused afterwards.
				r.read(b);
				BufferStore.add(b);
			}
		}
	}
}
