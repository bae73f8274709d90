package nic;

import static org.junit.Assume.assumeTrue;

import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

/**
 * Opens one GL window for a test class. LWJGL 2 ships natives for x86 only, so elsewhere the
 * calling test is skipped.
 */
public class GL {

	public static void assumeNatives() {
		assumeTrue("LWJGL 2 natives are x86 only", System.getProperty("os.arch").matches("amd64|x86_64|x86|i386"));
	}

	public static void open() throws LWJGLException {
		assumeNatives();
		if (!Display.isCreated()) {
			Display.setDisplayMode(new DisplayMode(800, 600));
			Display.create();
		}
	}

	/** Waits up to five seconds for the window manager to give the window keyboard focus. */
	public static void awaitFocus() throws InterruptedException {
		for (int i = 0; i < 50 && !Display.isActive(); i++) {
			Thread.sleep(100);
			Display.processMessages();
		}
	}

	/** Pixels that are not black in a rectangle, counted from the bottom left as GL counts. */
	public static int countLit(int x, int y, int w, int h) {
		ByteBuffer rgba = BufferUtils.createByteBuffer(w * h * 4);
		GL11.glReadPixels(x, y, w, h, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, rgba);
		int lit = 0;
		for (int i = 0; i < rgba.capacity(); i += 4) {
			if (rgba.get(i) != 0 || rgba.get(i + 1) != 0 || rgba.get(i + 2) != 0) {
				lit++;
			}
		}
		return lit;
	}
}
