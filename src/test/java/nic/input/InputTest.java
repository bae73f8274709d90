/*
 * Sends real mouse, wheel and key events through java.awt.Robot and checks what Input reports
 * after update(). Each event is seen by the first update after it and cleared by the next, and
 * typed characters are delivered one per update. Each test waits and pumps window messages so the
 * events reach LWJGL's queues first.
 */
package nic.input;

import static org.junit.Assert.*;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import nic.GL;

import org.junit.Test;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;

/**
 * Real X events through java.awt.Robot (XTest). The window needs focus, which a window manager
 * gives it.
 */
public class InputTest {

	@Test
	public void eventsBetweenTwoUpdatesAreSeen() throws Exception {
		GL.open();
		GL.awaitFocus();
		Robot robot = new Robot();
		robot.mouseMove(Display.getX() + 100, Display.getY() + 50);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseWheel(-1);
		robot.keyPress(KeyEvent.VK_A);
		robot.keyRelease(KeyEvent.VK_A);
		Thread.sleep(300);
		Display.processMessages();

		Input.update();
		assertTrue(Input.isMousePressed(0));
		assertTrue(Input.isMouseReleased(0));
		assertFalse(Input.isMouseDown(0));
		// AWT's negative wheel step arrives as a positive LWJGL wheel delta, so it reads as scroll
		// up.
		assertTrue(Input.isScrollUp());
		assertFalse(Input.isScrollDown());
		assertEquals(100, Input.getMouseX());
		// 50 from the top matches the Robot offset, because getMouseY flips LWJGL's bottom-up y.
		assertEquals(50, Input.getMouseY());
		assertTrue(Input.isKeyPressed(Keyboard.KEY_A));
		assertEquals('a', Input.getCharPressed());

		Input.update();
		assertFalse(Input.isMousePressed(0));
		assertFalse(Input.isKeyPressed(Keyboard.KEY_A));
		assertEquals(0, Input.getCharPressed());
	}

	@Test
	public void eachTypedCharacterWaitsForItsOwnUpdate() throws Exception {
		GL.open();
		GL.awaitFocus();
		Robot robot = new Robot();
		for (int key : new int[] { KeyEvent.VK_A, KeyEvent.VK_B }) {
			robot.keyPress(key);
			robot.keyRelease(key);
		}
		Thread.sleep(300);
		Display.processMessages();

		Input.update();
		assertEquals('a', Input.getCharPressed());
		// 'b' waits for this second update, because update stops reading keys at the first typed
		// character.
		Input.update();
		assertEquals('b', Input.getCharPressed());
	}
}
