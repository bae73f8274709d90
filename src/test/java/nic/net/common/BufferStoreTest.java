/*
 * Tests the static buffer pool: new buffers are 512 bytes until set changes the size, add stops at
 * max, and get hands pooled buffers back first, with position reset.
 */
package nic.net.common;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;

import org.junit.Test;

public class BufferStoreTest {

	@Test
	public void poolKeepsAtMostMaxBuffersOfTheSetSize() {
		ByteBuffer first = BufferStore.get();
		assertEquals(512, first.capacity());
		BufferStore.max(2);
		BufferStore.add(first);
		BufferStore.add(ByteBuffer.allocate(2048));
		// The pool already holds two buffers, so this third one is not kept.
		BufferStore.add(ByteBuffer.allocate(512));
		assertEquals(2, BufferStore.size());

		first.put((byte) 1);
		assertSame(first, BufferStore.get());
		assertEquals(0, first.position());

		BufferStore.set(1024);
		assertEquals(1, BufferStore.size());
		assertEquals(2048, BufferStore.get().capacity());
		assertEquals(1024, BufferStore.get().capacity());
	}
}
