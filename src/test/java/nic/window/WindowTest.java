/*
 * Checks Screen's window helpers on an open display: the title, an icon from a class-path image,
 * removing the cursor by setting a native one, declining full screen, and that enterOrtho and
 * leaveOrtho swap in a pixel projection and then restore it with depth testing.
 */
package nic.window;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.FloatBuffer;

import nic.GL;
import nic.texture.BufferedImageLoader;

import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

public class WindowTest {

	@Test
	public void windowExtras() throws Exception {
		GL.open();
		Screen screen = Screen.get();
		screen.setTitle("extras");
		assertEquals("extras", Display.getTitle());

		File icon = new File(new File(getClass().getResource("/").toURI()), "icon.png");
		// A blank 64 x 64 ARGB image at the class-path root, so setIcon can load it by name.
		BufferedImageLoader.saveImage(BufferedImageLoader.createImage(64, 64, BufferedImage.TYPE_INT_ARGB), icon);
		screen.setIcon("icon.png");

		assertNull(Mouse.getNativeCursor());
		screen.removeCursor();
		assertNotNull(Mouse.getNativeCursor());

		assertFalse(screen.pickFullScreen(false));
		assertFalse(Display.isFullscreen());
	}

	@Test
	public void orthoIsEnteredAndLeft() throws Exception {
		GL.open();
		FloatBuffer projection = BufferUtils.createFloatBuffer(16);
		GL11.glEnable(GL11.GL_DEPTH_TEST);
		Screen.get().enterOrtho();
		assertEquals(GL11.GL_PROJECTION, GL11.glGetInteger(GL11.GL_MATRIX_MODE));
		GL11.glGetFloat(GL11.GL_PROJECTION_MATRIX, projection);
		// A top-left 800 x 600 projection scales x by 2 / 800 and y by -2 / 600, the negative sign
		// making y count down from the top.
		assertEquals(2f / 800, projection.get(0), 1e-6);
		assertEquals(-2f / 600, projection.get(5), 1e-6);
		assertFalse(GL11.glIsEnabled(GL11.GL_DEPTH_TEST));

		Screen.get().leaveOrtho();
		assertEquals(GL11.GL_MODELVIEW, GL11.glGetInteger(GL11.GL_MATRIX_MODE));
		GL11.glGetFloat(GL11.GL_PROJECTION_MATRIX, projection);
		// Element 0 back at 1 and depth testing on again show leaveOrtho restores what enterOrtho
		// changed.
		assertEquals(1f, projection.get(0), 0);
		assertTrue(GL11.glIsEnabled(GL11.GL_DEPTH_TEST));
	}
}
