/*
 * Checks each RenderableBuffer kind in a live window by filling it with two triangle sets and
 * reading back one pixel on each side after render(set). fill() shows the call order the buffers
 * need: startSet returns the new set's number, points go in (and for indexed kinds, indices into
 * all the points added so far), endSet closes the set, and commit comes once after every set and
 * before any render. misuseIsRefused pins the exact message of each refusal, which differs between
 * kinds.
 */
package nic.caf.node.buffer;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import nic.GL;
import nic.caf.node.buffer.arb.ARBIndexedTriangleBuffer;
import nic.caf.node.buffer.arb.ARBTriangleBuffer;
import nic.caf.node.buffer.array.VAIndexedTriangleBuffer;
import nic.caf.node.buffer.array.VALineBuffer;
import nic.caf.node.buffer.array.VATriangleBuffer;
import nic.caf.node.buffer.list.ListIndexedTriangleBuffer;
import nic.caf.node.buffer.list.ListTriangleBuffer;
import nic.caf.util.Tuple2;
import nic.caf.util.Tuple3;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.GL11;

/**
 * Set 0 is a triangle on the left of the window, set 1 one on the right.
 */
public class BufferTest {

	/**
	 * Each point is x, y; pixel (200, 280) lies inside set 0 and pixel (600, 280) inside set 1
	 * when these coordinates map straight onto the 800x600 window.
	 */
	private static final float[][][] SETS = {
			{ { -0.9f, -0.5f }, { -0.1f, -0.5f }, { -0.5f, 0.5f } },
			{ { 0.1f, -0.5f }, { 0.9f, -0.5f }, { 0.5f, 0.5f } } };

	@BeforeClass
	public static void openWindow() throws Exception {
		GL.open();
	}

	private static Tuple3 point(float[] p) {
		return new Tuple3(p[0], p[1], 0);
	}

	private static TriangleBuffer fill(TriangleBuffer buffer) {
		for (int set = 0; set < SETS.length; set++) {
			// Set numbers count up from 0, one per startSet.
			assertEquals(set, buffer.startSet());
			for (float[] p : SETS[set]) {
				buffer.addPoint(point(p), new Tuple3(0, 0, 1), new Tuple2(0, 0));
			}
			buffer.endSet();
		}
		buffer.commit();
		return buffer;
	}

	private static IndexedTriangleBuffer fill(IndexedTriangleBuffer buffer) {
		for (int set = 0; set < SETS.length; set++) {
			assertEquals(set, buffer.startSet());
			for (float[] p : SETS[set]) {
				buffer.addPoint(point(p), new Tuple3(0, 0, 1), new Tuple2(0, 0));
			}
			for (int i = 0; i < 3; i++) {
				// Indices count across all points in the buffer, not within a set, so set 1 uses
				// 3, 4 and 5.
				buffer.addPointIndex(set * 3 + i);
			}
			buffer.endSet();
		}
		buffer.commit();
		return buffer;
	}

	/** Whether the left and the right triangle's middle are lit after render(set). */
	private static String drawn(RenderableBuffer buffer, int set) {
		// The clear ensures that only this render lights the two sampled pixels.
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		buffer.render(set);
		return lit(200, 280) + " " + lit(600, 280);
	}

	private static boolean lit(int x, int y) {
		// A single pixel, counted from the bottom left as glReadPixels counts.
		return GL.countLit(x, y, 1, 1) > 0;
	}

	@Test
	public void eachKindDrawsTheSetItIsAsked() {
		List<Supplier<RenderableBuffer>> kinds = Arrays.asList(
				() -> fill(new VATriangleBuffer()), () -> fill(new VAIndexedTriangleBuffer()),
				() -> fill(new ListTriangleBuffer()), () -> fill(new ListIndexedTriangleBuffer()),
				() -> fill(new ARBTriangleBuffer()), () -> fill(new ARBIndexedTriangleBuffer()),
				() -> fill((IndexedTriangleBuffer) BufferFactory.createRenderableBuffer()));
		// On this machine the factory returns the ARB indexed kind, which the cast in the last
		// supplier relies on.
		assertTrue(BufferFactory.createRenderableBuffer() instanceof ARBIndexedTriangleBuffer);
		// White, so drawn pixels are never read back as black.
		GL11.glColor3f(1, 1, 1);
		// This buffer is filled before the ARB buffers and drawn after them, to check that a
		// vertex array buffer still draws once the ARB buffers have been bound and destroyed.
		RenderableBuffer committedFirst = fill(new VATriangleBuffer());
		for (Supplier<RenderableBuffer> kind : kinds) {
			RenderableBuffer buffer = kind.get();
			assertEquals(buffer.getClass().getSimpleName(), "true false", drawn(buffer, 0));
			assertEquals(buffer.getClass().getSimpleName(), "false true", drawn(buffer, 1));
			buffer.destroy();
		}
		assertEquals("a vertex array buffer after the ARB ones", "true false", drawn(committedFirst, 0));
	}

	@Test
	public void lineBufferDrawsLines() {
		VALineBuffer lines = new VALineBuffer();
		lines.startSet();
		lines.addPoint(new Tuple3(-0.9f, 0.1f, 0), new Tuple3(0, 0, 1), new Tuple2(0, 0));
		lines.addPoint(new Tuple3(0.9f, 0.1f, 0), new Tuple3(0, 0, 1), new Tuple2(0, 0));
		lines.endSet();
		lines.commit();
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		GL11.glColor3f(1, 1, 1);
		lines.render(0);
		// NDC y 0.1 is pixel 300 + 30 = 330; rounding can put the line on row 329, so either row
		// passes.
		assertTrue(lit(200, 330) || lit(200, 329));
		assertFalse(lit(200, 280));
	}

	@Test
	public void misuseIsRefused() {
		// Each refusal below comes before anything is drawn; the order of calls also moves the
		// buffer through its set states.
		final ARBIndexedTriangleBuffer arb = new ARBIndexedTriangleBuffer();
		assertThrows("commit() attempted with no frames", RuntimeException.class, arb::commit);
		arb.startSet();
		assertThrows("Attempting to start a set while one is already started", RuntimeException.class, arb::startSet);
		// Index 0 is refused because no point has been added yet.
		assertThrows("Attempt to use undefined vertex: 0", RuntimeException.class, () -> arb.addPointIndex(0));
		arb.endSet();
		assertThrows("Attempt to endSet() before starting one", RuntimeException.class, arb::endSet);
		arb.startSet();
		assertThrows("commit() attempted in mid-set definition, remember to call endSet()", RuntimeException.class, arb::commit);
		// Even with a set started, render is refused until commit.
		assertThrows("Attempt to render before commit()", RuntimeException.class, () -> arb.render(0));

		final VAIndexedTriangleBuffer array = new VAIndexedTriangleBuffer();
		array.startSet();
		assertThrows("Attempt to use undefined vertex: 0", RuntimeException.class, () -> array.addPointIndex(0));

		final ListIndexedTriangleBuffer indexedList = new ListIndexedTriangleBuffer();
		indexedList.startSet();
		assertThrows("Attempt to use undefined vertx index: 0", RuntimeException.class, () -> indexedList.addPointIndex(0));
		indexedList.endSet();
		assertThrows("Attempt to render buffer before commit()", RuntimeException.class, () -> indexedList.render(0));

		final ListTriangleBuffer list = new ListTriangleBuffer();
		assertThrows("Attempt to render buffer before commit()", RuntimeException.class, () -> list.render(0));
		fill(list);
		// A filled and committed buffer refuses a second commit and any new set.
		assertThrows("commit() should only be called once", RuntimeException.class, list::commit);
		assertThrows("Attempt to start set after buffer commit()", RuntimeException.class, list::startSet);
		list.destroy();
	}

	private static void assertThrows(String message, Class<? extends Throwable> type, org.junit.function.ThrowingRunnable call) {
		// JUnit's assertThrows returns the thrown exception, so its message can be compared as
		// well.
		assertEquals(message, org.junit.Assert.assertThrows(type, call).getMessage());
	}
}
