/*
 * Tests the two font kinds in a live window: a TrueType font read from a file on the class path
 * and the fixed-size bitmap font. Metrics are checked directly and drawing by pixels or by the
 * raster position it leaves, and TrueType glyph textures are checked to be cached in TextureStore
 * under keys built from the font's parameters. A missing file or one holding no font must still
 * give usable metrics.
 */
package nic.ui.font;

import static org.junit.Assert.*;

import java.nio.FloatBuffer;

import nic.GL;
import nic.caf.attribute.Color4f;
import nic.texture.Texture;
import nic.texture.TextureStore;
import nic.window.Screen;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

/**
 * DejaVu Sans comes from Debian's fonts-dejavu-core, which the build puts on the test class path.
 */
public class FontTest {

	@BeforeClass
	public static void openWindow() throws Exception {
		GL.open();
	}

	@Test
	public void trueTypeMetricsAndDrawing() {
		TrueTypeFont font = new TrueTypeFont("DejaVuSans.ttf", TrueTypeFont.PLAIN, 20);
		assertEquals(font.getMaxAscent() + font.getMaxDescent(), font.getHeight());
		assertTrue(font.getHeight() >= 20);
		assertTrue(font.getWidth('W') > font.getWidth('i'));
		// A string's width is the sum of its characters' widths, with nothing added between W and
		// i.
		assertEquals(font.getWidth('W') + font.getWidth('i'), font.getWidth("Wi"));

		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		Screen.get().enterOrtho();
		font.drawString("WWW", 10, 10);
		Screen.get().leaveOrtho();
		assertTrue(GL.countLit(0, 560, 100, 40) > 50);
		assertEquals(0, GL.countLit(0, 520, 100, 40));
	}

	@Test
	public void trueTypeTexturesAreCached() {
		Color4f top = new Color4f(1, 1, 0, 1);
		Color4f bottom = new Color4f(1, 0, 0, 1);
		new TrueTypeFont("DejaVuSans.ttf", TrueTypeFont.BOLD, 12, top, bottom, 2, Color4f.WHITE);
		// The glyph texture's key joins file, style, size and both gradient colours; the outline
		// texture's key adds the outline width and colour.
		String key = "DejaVuSans.ttf" + TrueTypeFont.BOLD + 12 + top + bottom;
		Texture texture = TextureStore.get().getTexture(key);
		Texture outline = TextureStore.get().getTexture(key + 2 + Color4f.WHITE);
		assertNotNull(texture);
		assertNotNull(outline);

		// A second font with the same parameters reuses both cached textures instead of making new
		// ones.
		new TrueTypeFont("DejaVuSans.ttf", TrueTypeFont.BOLD, 12, top, bottom, 2, Color4f.WHITE);
		assertSame(texture, TextureStore.get().getTexture(key));
		assertSame(outline, TextureStore.get().getTexture(key + 2 + Color4f.WHITE));
	}

	@Test
	public void trueTypeOutlinesKeepTheirOwnColour() {
		TrueTypeFont green = new TrueTypeFont("DejaVuSans.ttf", TrueTypeFont.BOLD, 64, Color4f.WHITE, Color4f.WHITE, 6, new Color4f(0, 1, 0, 1));
		// The two fonts differ only in outline colour, green against null.
		TrueTypeFont black = new TrueTypeFont("DejaVuSans.ttf", TrueTypeFont.BOLD, 64, Color4f.WHITE, Color4f.WHITE, 6, null);
		assertTrue(litWhenDrawn(black) < litWhenDrawn(green));
	}

	/** Draws "W" blended over black, as Screen sets blending up. */
	private static int litWhenDrawn(TrueTypeFont font) {
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		// Blending is on only for this draw, so the glyph's alpha mixes with the cleared
		// background and later tests are unaffected.
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		Screen.get().enterOrtho();
		font.drawString("W", 10, 10);
		Screen.get().leaveOrtho();
		GL11.glDisable(GL11.GL_BLEND);
		return GL.countLit(0, 400, 200, 200);
	}

	@Test
	public void trueTypeFallsBackOnAMissingFileOrOneThatIsNoFont() {
		// The second path names a compiled class file, which exists but holds no font data.
		for (String file : new String[] { "fonts/Missing.ttf", "nic/ui/font/FontTest.class" }) {
			TrueTypeFont font = new TrueTypeFont(file, TrueTypeFont.PLAIN, 14);
			assertTrue(font.getHeight() > 0);
			assertTrue(font.getWidth("abc") > 0);
		}
	}

	@Test
	public void bitmapFontMetricsAndRasterAdvance() {
		BitmapFont font = BitmapFont.get();
		assertEquals(13, font.getHeight());
		assertEquals(10, font.getWidth('x'));
		assertEquals(30, font.getWidth("abc"));

		FloatBuffer raster = BufferUtils.createFloatBuffer(16);
		Screen.get().enterOrtho();
		font.drawString("abc", 10, 20);
		GL11.glGetFloat(GL11.GL_CURRENT_RASTER_POSITION, raster);
		Screen.get().leaveOrtho();
		// Drawing leaves the raster position after the last glyph: 10 + 3 x 10 = 40.
		assertEquals(40, raster.get(0), 0.01);

		GL11.glLoadIdentity();
		font.drawString("X", 0, 0, -1);
		GL11.glGetFloat(GL11.GL_CURRENT_RASTER_POSITION, raster);
		// With the modelview reset, x = 0 lands at the window's horizontal centre, so one 10-pixel
		// glyph leaves the raster at width / 2 + 10.
		assertEquals(Display.getWidth() / 2 + 10, raster.get(0), 0.01);
	}
}
