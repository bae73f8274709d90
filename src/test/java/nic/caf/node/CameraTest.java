/*
 * Drives Camera with real input from java.awt.Robot in a focused GL window. moveTo steps toward a
 * target, update moves, zooms and turns from keys, the wheel and a right-button drag, and render
 * draws the camera's own lines and then its children. GLOBAL_TRANSLATE, LOCAL_TRANSLATE,
 * LOCAL_ROTATE and translating are static, so their values carry between tests and camera
 * instances; that is why each test resets the translation first. frame() waits, pumps window
 * messages and refreshes Input before each 50 ms camera update.
 */
package nic.caf.node;

import static org.junit.Assert.*;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import nic.GL;
import nic.input.Input;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;

public class CameraTest {

	@BeforeClass
	public static void openWindow() throws Exception {
		GL.open();
		GL.awaitFocus();
	}

	@Test
	public void moveToWalksToThePointAndSaysSo() {
		Camera camera = new Camera();
		Camera.GLOBAL_TRANSLATE.set(0, 0, 0);
		int calls = 0;
		while (!camera.moveTo(10, 1, -2, 0.01f) && calls < 1000) {
			calls++;
		}
		// More than ten calls shows that moveTo approaches in steps rather than jumping to the
		// target.
		assertTrue(calls > 10 && calls < 1000);
		assertEquals(1, Camera.GLOBAL_TRANSLATE.t.x, 0);
		assertEquals(-2, Camera.GLOBAL_TRANSLATE.t.z, 0);
		assertTrue(Camera.translating);
		// Once the target is reached, the next call returns true at once.
		assertTrue(camera.moveTo(10, 1, -2, 0.01f));
	}

	@Test
	public void updateMovesTurnsAndZooms() throws Exception {
		Camera camera = new Camera();
		Camera.GLOBAL_TRANSLATE.set(0, 0, 0);
		Robot robot = new Robot();

		robot.keyPress(KeyEvent.VK_W);
		frame(camera);
		robot.keyRelease(KeyEvent.VK_W);
		// yaw 45: W moves by sin 45 and cos 45 of 50 / 5000
		assertEquals(0.00707f, Camera.GLOBAL_TRANSLATE.t.x, 1e-4);
		assertEquals(0.00707f, Camera.GLOBAL_TRANSLATE.t.z, 1e-4);
		frame(camera);
		// A frame with no movement key held clears translating.
		assertFalse(Camera.translating);

		for (int i = 0; i < 5; i++) {
			robot.mouseWheel(1);
			frame(camera);
		}
		// Five wheel steps up end clamped at the maximum distance, and eight steps down below end
		// at the minimum.
		assertEquals(Camera.max_Distance, Camera.LOCAL_TRANSLATE.t.z, 0);
		for (int i = 0; i < 8; i++) {
			robot.mouseWheel(-1);
			frame(camera);
		}
		assertEquals(Camera.min_Distance, Camera.LOCAL_TRANSLATE.t.z, 0);

		// The mouse is moved to the window centre before the button goes down, so only the 20
		// pixel drag turns the view.
		robot.mouseMove(Display.getX() + 400, Display.getY() + 300);
		frame(camera);
		robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
		robot.mouseMove(Display.getX() + 420, Display.getY() + 300);
		frame(camera);
		robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
		assertEquals(35f, Camera.LOCAL_ROTATE.y, 0);
	}

	@Test
	public void renderDrawsTheAxesThenTheWorld() {
		Camera camera = new Camera();
		final int[] rendered = new int[1];
		camera.addChild(new Geometry() {
			public void renderGeometry() {
				rendered[0]++;
			}
		});
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GLU.gluPerspective(45, 800f / 600f, 0.1f, 100);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		camera.render();
		assertEquals(1, rendered[0]);
		// More than 500 lit pixels show that the camera drew its own lines as well as calling the
		// child once.
		assertTrue(GL.countLit(0, 0, 800, 600) > 500);
	}

	private static void frame(Camera camera) throws Exception {
		// The sleep gives the window system time to deliver the Robot events before
		// processMessages pulls them into LWJGL.
		Thread.sleep(150);
		Display.processMessages();
		Input.update();
		camera.update(50);
	}
}
