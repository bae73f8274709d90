/*
 * Writes a 100 x 50 PNG to the test class path, loads it into textures padded to powers of two,
 * and checks their sizes and that TextureStore caches them apart by name and by URL. One texture
 * is drawn and a pixel read back, and another is destroyed and checked to be gone from OpenGL. A
 * second test reads texels back to show the three-dimensional variant stores the rows upside down.
 */
package nic.texture;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;

import nic.GL;
import nic.window.Screen;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class TextureTest {

	private static File folder;

	/** A 100 x 50 image: its top row red, the rest blue; saved on the test class path. */
	@BeforeClass
	public static void writeImages() throws Exception {
		GL.open();
		BufferedImage image = BufferedImageLoader.createImage(100, 50, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.BLUE);
		g.fillRect(0, 0, 100, 50);
		g.setColor(Color.RED);
		g.fillRect(0, 0, 100, 1);
		folder = new File(TextureTest.class.getResource("/").toURI());
		BufferedImageLoader.saveImage(image, new File(folder, "flat.png"));
	}

	@Test
	public void loadedTextureIsSizedCachedAndDrawn() throws Exception {
		assertEquals(50, BufferedImageLoader.loadImage("flat.png").getHeight());
		Texture texture = TextureStore.getTexture2D("flat.png");
		assertEquals(100, texture.getImageWidth());
		assertEquals(50, texture.getImageHeight());
		// The texture is padded to 128 x 64, so getWidth and getHeight give the used fraction: 100
		// / 128 = 50 / 64 = 0.78125.
		assertEquals(100f / 128, texture.getWidth(), 0);
		assertEquals(50f / 64, texture.getHeight(), 0);
		assertSame(texture, TextureStore.getTexture2D("flat.png"));
		Texture byUrl = TextureStore.getTexture2D(new File(folder, "flat.png").toURI().toURL());
		// A URL key and a name key are cached separately, so one file loaded both ways gives two
		// textures.
		assertNotSame(texture, byUrl);
		assertSame(byUrl, TextureStore.getTexture2D(new File(folder, "flat.png").toURI().toURL()));

		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glColor3f(1, 1, 1);
		Screen.get().enterOrtho();
		GL11.glTranslatef(400, 300, 0);
		texture.draw();
		Screen.get().leaveOrtho();
		ByteBuffer rgb = BufferUtils.createByteBuffer(3);
		GL11.glReadPixels(400, 300, 1, 1, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, rgb);
		// Blue reads as the signed byte -1, that is 255, and red as 0, so the sampled pixel shows
		// the blue fill, not the red top row.
		assertEquals(0, rgb.get(0));
		assertEquals(-1, rgb.get(2));

		byUrl.bind();
		int name = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
		assertTrue(GL11.glIsTexture(name));
		byUrl.destroy();
		assertFalse(GL11.glIsTexture(name));
	}

	@Test
	public void threeDimensionalVariantIsFlipped() {
		assertEquals("red at row 0", 0xff, redAt(TextureStore.getTexture2D("flat.png"), 0));
		Texture flipped = TextureStore.getTexture3D("flat.png");
		// Flipped, the red row moves from row 0 to row 63, the last row of the 64-row padded
		// texture.
		assertEquals(0, redAt(flipped, 0));
		assertEquals(0xff, redAt(flipped, 63));
	}

	@Test
	public void createdImagesHaveTheTypeAskedFor() {
		BufferedImage argb = BufferedImageLoader.createImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		argb.setRGB(0, 0, 0x8000ff00);
		assertEquals(0x8000ff00, argb.getRGB(0, 0));
		assertEquals(BufferedImage.TYPE_3BYTE_BGR, BufferedImageLoader.createImage(1, 1, BufferedImage.TYPE_3BYTE_BGR).getType());
	}

	private static int redAt(Texture texture, int row) {
		// Sized for 128 x 64 texels at 4 bytes each, so it fits only a texture padded to that
		// size.
		ByteBuffer texels = BufferUtils.createByteBuffer(128 * 64 * 4);
		texture.bind();
		GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, texels);
		return texels.get(row * 128 * 4) & 0xff;
	}
}
