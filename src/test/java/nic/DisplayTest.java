package nic;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.lwjgl.opengl.Display;

public class DisplayTest {

	@Test
	public void opensGlContext() throws Exception {
		GL.open();
		assertTrue(Display.isCreated());
		Display.destroy();
	}
}
