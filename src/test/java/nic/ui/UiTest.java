/*
 * Exercises the widget classes in a live window with a recording font, so layout and text
 * placement are checked as strings while backgrounds, skins and borders are checked by reading
 * pixels back. Containers place children by anchor and offset, labels take their size from the
 * font's metrics, and panels pass updates only to visible, active children. The last two tests
 * send real mouse and key events through a Robot, then step Input and the panel one frame at a
 * time.
 */
package nic.ui;

import static org.junit.Assert.*;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nic.GL;
import nic.caf.attribute.Color4f;
import nic.input.Input;
import nic.texture.TextureStore;
import nic.ui.font.AbstractFont;
import nic.ui.util.Point;
import nic.window.Screen;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

public class UiTest {

	/** 10 pixels a character, 13 high; records each string drawn, where, and in which colour. */
	static class RecordingFont implements AbstractFont {
		/**
		 * One entry per call: the text, then x,y, then the current colour's red, green and blue
		 * run together, so white reads 1.01.01.0.
		 */
		final List<String> drawn = new ArrayList<String>();
		/**
		 * LWJGL's glGetFloat checks for room for 16 values, although the current colour fills only
		 * the first four.
		 */
		final FloatBuffer color = BufferUtils.createFloatBuffer(16);

		public void drawString(String string, int x, int y) {
			GL11.glGetFloat(GL11.GL_CURRENT_COLOR, color);
			drawn.add(string + "@" + x + "," + y + " " + color.get(0) + color.get(1) + color.get(2));
		}
		public int getHeight() { return 13; }
		public int getWidth(String string) { return 10 * string.length(); }
		public int getWidth(char c) { return 10; }
	}

	/**
	 * JUnit builds a new test instance for each test method, so every test starts with an empty
	 * drawn list.
	 */
	private final RecordingFont font = new RecordingFont();

	@BeforeClass
	public static void openWindow() throws Exception {
		GL.open();
	}

	@Test
	public void anchorsPlaceChildren() {
		Panel panel = new Panel(0, 0, 200, 100);
		Label label = new Label("ab", font);
		// Indexed by layout constant, so the constants must run 0 to 7 from TOP_LEFT to NONE.
		// Label "ab" is 20 x 13 in the 200 x 100 panel: right anchors give 200 - 20 - 5 = 175,
		// bottom anchors 100 - 13 - 5 = 82, and centred ones 90 + 5 = 95 across.
		int[][] expected = { { 5, 5 }, { 175, 5 }, { 5, 82 }, { 175, 82 }, { 95, 5 }, { 95, 82 }, { 95, 49 }, { 0, 0 } };
		for (int layout = Container.TOP_LEFT; layout <= Container.NONE; layout++) {
			// Right anchors get x offset -5, which lands at 200 - 20 + (-5) = 175.
			panel.add(label, layout, layout == Container.TOP_RIGHT || layout == Container.BOTTOM_RIGHT ? -5 : 5, 5);
			Point p = panel.getRelativeLocation(label.getLayoutX(), label.getLayoutY(), label);
			assertArrayEquals("layout " + layout, expected[layout], new int[] { p.x, p.y });
		}
		assertSame(panel, label.getParent());
	}

	@Test
	public void labelSizeAndLines() {
		Label label = new Label("ab\nabcd", font);
		// The width comes from the widest line, abcd at 4 x 10 = 40, and the height is two lines
		// of 13 = 26.
		assertEquals(40, label.getW());
		assertEquals(26, label.getH());
		label.render(3, 4);
		// The second line starts one font height lower, 4 + 13 = 17, and both are drawn in the
		// default white.
		assertEquals(Arrays.asList("ab@3,4 1.01.01.0", "abcd@3,17 1.01.01.0"), font.drawn);
	}

	@Test
	public void renderDrawsBackgroundSkinAndTextInPlace() throws Exception {
		BufferedImage green = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics graphics = green.getGraphics();
		graphics.setColor(java.awt.Color.GREEN);
		graphics.fillRect(0, 0, 4, 4);
		Panel panel = new Panel(100, 100, 200, 100);
		panel.setBackgroundColor(new Color4f(1, 0, 0, 1));
		panel.setBorderColor(new Color4f(0, 0, 1, 1));
		Label skinned = new Label("abcd", font);
		skinned.setSkin(TextureStore.get().getTexture(green, GL11.GL_TEXTURE_2D, GL11.GL_RGBA, GL11.GL_NEAREST, GL11.GL_NEAREST, false));
		panel.add(skinned, Container.TOP_LEFT, 10, 10);
		Label coloured = new Label("x", font);
		coloured.setBackgroundColor(new Color4f(0, 0, 1, 1));
		panel.add(coloured, Container.BOTTOM_RIGHT, -10, 10);

		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		Screen.get().enterOrtho();
		// Keeps any matrix changes made during render from carrying past this call.
		GL11.glPushMatrix();
		panel.render();
		GL11.glPopMatrix();
		Screen.get().leaveOrtho();

		assertEquals(0xff0000, pixel(105, 105));
		// The skinned label sits at 110, 110 and is 40 x 13 wide, so 130, 116 falls on its green
		// skin.
		assertEquals(0x00ff00, pixel(130, 116));
		// The blue border reaches just outside the panel's 100 to 300 span, at x = 98 and x = 301.
		assertEquals(0x0000ff, pixel(98, 150));
		assertEquals(0x0000ff, pixel(301, 150));
		// Text is drawn at panel-relative coordinates: the bottom-right label lands at 200 - 10 -
		// 10 = 180 across and 100 - 13 - 10 = 77 down.
		assertEquals(Arrays.asList("abcd@10,10 1.01.01.0", "x@180,77 1.01.01.0"), font.drawn);
	}

	/** RGB of a pixel, counted from the top left as enterOrtho counts. */
	static int pixel(int x, int y) {
		ByteBuffer rgb = BufferUtils.createByteBuffer(3);
		// glReadPixels counts rows from the bottom, so y from the top becomes height - 1 - y; in a
		// 600-row window y = 105 reads row 494.
		GL11.glReadPixels(x, Display.getHeight() - 1 - y, 1, 1, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, rgb);
		// Bytes are signed, so each is masked to 0..255 before being packed as 0xRRGGBB.
		return (rgb.get(0) & 0xff) << 16 | (rgb.get(1) & 0xff) << 8 | rgb.get(2) & 0xff;
	}

	@Test
	public void updateReachesVisibleActiveChildren() {
		final List<String> updated = new ArrayList<String>();
		Panel panel = new Panel(0, 0, 100, 100);
		for (final String name : new String[] { "shown", "hidden", "inactive" }) {
			// Each label records its name when updateUI runs, so the list shows which children the
			// panel reached.
			panel.add(new Label(name, font) {
				protected void updateUI(long d) { updated.add(name); }
			}, Container.NONE, 0, 0);
		}
		// components is read by index in the order the labels were added.
		panel.components.get(1).setVisible(false);
		panel.components.get(2).setActive(false);
		panel.update(16);
		assertEquals(Arrays.asList("shown"), updated);
	}

	@Test
	public void textFieldViewsAfterSetText() {
		TextField field = new TextField(font);
		assertEquals(200, field.getW());
		assertEquals(13, field.getH());
		field.setText("abcdefghijklmnopqrstuvwxyz");
		field.render(0, 0);
		field.requestFocus();
		field.render(0, 0);
		// Unfocused, the field shows the start of the text, 19 characters or 190 of its 200
		// pixels; focused, it shows the last 18, i through z.
		assertEquals(Arrays.asList("abcdefghijklmnopqrs@0,0 1.01.01.0", "ijklmnopqrstuvwxyz@0,0 1.01.01.0"), font.drawn);
	}

	@Test
	public void textLinesStackInEachAlignment() {
		// In 100 x 100 the lines are 10 and 30 wide and 26 high together: right gives 90 and 70,
		// bottom gives 74 and 87, centred gives 45 and 35.
		String[][] expected = {
				{ "a@0,0", "abc@0,13" }, { "a@90,0", "abc@70,13" },
				{ "a@0,74", "abc@0,87" }, { "a@90,74", "abc@70,87" },
				{ "a@45,0", "abc@35,13" }, { "a@45,74", "abc@35,87" } };
		for (int alignment = 0; alignment < 6; alignment++) {
			TextLines lines = new TextLines(0, 0, 100, 100, alignment);
			lines.add(new Label("a", font), 0, 0);
			lines.add(new Label("abc", font), 0, 0);
			// Cleared each pass so only this alignment's two strings are compared.
			font.drawn.clear();
			lines.render(0, 0);
			assertEquals("alignment " + alignment, Arrays.asList(expected[alignment][0] + " 1.01.01.0",
					expected[alignment][1] + " 1.01.01.0"), font.drawn);
		}
	}

	@Test
	public void widgetsTakeRealEvents() throws Exception {
		final List<String> actions = new ArrayList<String>();
		Panel panel = new Panel(100, 100, 300, 100);
		TextField field = new TextField(font) {
			public void doAction() { actions.add("field " + getText()); }
		};
		panel.add(field, Container.TOP_LEFT, 10, 10);
		panel.add(new Button("ok", font) {
			public void doAction() { actions.add("button"); }
			public void doDoubleClick() { actions.add("double"); }
		}, Container.BOTTOM_LEFT, 10, 10);
		GL.awaitFocus();
		Robot robot = new Robot();
		// Points are in window coordinates; click adds the window's screen position.
		click(robot, panel, 150, 115);
		// Each key is stepped on its own, so Enter arrives after h and i are in the field and
		// doAction sees "hi".
		for (int key : new int[] { KeyEvent.VK_H, KeyEvent.VK_I, KeyEvent.VK_ENTER }) {
			robot.keyPress(key);
			robot.keyRelease(key);
			step(panel);
		}
		click(robot, panel, 120, 185);
		click(robot, panel, 120, 185);
		// The second quick click on the button reports a double click and then its action again.
		assertEquals(Arrays.asList("field hi", "button", "double", "button"), actions);
	}

	@Test
	public void doubleClickWindowStartsAgainAfterEachDoubleClick() throws Exception {
		final List<String> actions = new ArrayList<String>();
		Panel panel = new Panel(100, 100, 300, 100);
		panel.add(new Button("ok", font) {
			public void doDoubleClick() { actions.add("double"); }
		}, Container.BOTTOM_LEFT, 10, 10);
		GL.awaitFocus();
		Robot robot = new Robot();
		// click runs one frame itself, so the gaps between the four clicks are 49, 10 and 10
		// frames of 16 ms; the final 0 adds none.
		for (int idle : new int[] { 48, 9, 9, 0 }) {
			click(robot, panel, 120, 185);
			for (int i = 0; i < idle; i++) {
				Input.update();
				panel.update(16);
			}
		}
		assertEquals(Arrays.asList("double", "double"), actions);
	}

	private static void click(Robot robot, Panel panel, int x, int y) throws Exception {
		// Robot works in screen coordinates, so the display's position is added to the
		// window-relative point.
		robot.mouseMove(Display.getX() + x, Display.getY() + y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		step(panel);
	}

	/** One frame: the events reach Input, then the widgets. */
	private static void step(Panel panel) throws Exception {
		// The pause lets the robot's events reach the window before processMessages collects them.
		Thread.sleep(200);
		Display.processMessages();
		Input.update();
		panel.update(16);
	}
}
