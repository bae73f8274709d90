package nic;

import static org.junit.Assume.assumeTrue;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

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
}
