package nic.input;

import java.util.Arrays;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;

/**
 * Keyboard and mouse state for games and widgets. Keys are LWJGL Keyboard codes and buttons are
 * LWJGL Mouse buttons (0 left, 1 right). Pressed, released, typed and wheel hold the events since
 * the previous update(), which Screen's loop calls once a frame. Keys are read up to the first
 * typed character, so the keys after it are left for the next update().
 */
public class Input {
	private static final boolean[] keysPressed = new boolean[Keyboard.KEYBOARD_SIZE];
	private static final boolean[] buttonsPressed = new boolean[16];
	private static final boolean[] buttonsReleased = new boolean[16];
	private static char charPressed;
	private static int wheel;

	private Input() {
	}

	/**
	 * Needs the Display created, since it drains the Keyboard and Mouse event queues.
	 */
	public static void update() {
		Arrays.fill(keysPressed, false);
		Arrays.fill(buttonsPressed, false);
		Arrays.fill(buttonsReleased, false);
		charPressed = 0;
		wheel = 0;

		while (Keyboard.next()) {
			if (Keyboard.getEventKeyState()) {
				keysPressed[Keyboard.getEventKey()] = true;
				if (Keyboard.getEventCharacter() != Keyboard.CHAR_NONE) {
					charPressed = Keyboard.getEventCharacter();
					break;
				}
			}
		}
		while (Mouse.next()) {
			int button = Mouse.getEventButton();
			if (button >= 0 && button < buttonsPressed.length) {
				if (Mouse.getEventButtonState()) {
					buttonsPressed[button] = true;
				} else {
					buttonsReleased[button] = true;
				}
			}
			wheel += Mouse.getEventDWheel();
		}
	}

	public static boolean isKeyDown(int key) {
		return Keyboard.isKeyDown(key);
	}

	public static boolean isKeyPressed(int key) {
		return keysPressed[key];
	}

	/**
	 * 0 when no character was typed.
	 */
	public static char getCharPressed() {
		return charPressed;
	}

	public static boolean isMouseDown(int button) {
		return Mouse.isButtonDown(button);
	}

	public static boolean isMousePressed(int button) {
		return buttonsPressed[button];
	}

	public static boolean isMouseReleased(int button) {
		return buttonsReleased[button];
	}

	public static boolean isScrollUp() {
		return wheel > 0;
	}

	public static boolean isScrollDown() {
		return wheel < 0;
	}

	public static int getMouseX() {
		return Mouse.getX();
	}

	/**
	 * Counts from the top of the window, as enterOrtho's coordinates do; LWJGL counts from the
	 * bottom.
	 */
	public static int getMouseY() {
		return Display.getHeight() - 1 - Mouse.getY();
	}
}
