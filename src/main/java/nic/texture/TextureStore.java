/*
 * Turns images into OpenGL textures and caches them by key. A name or URL lookup returns the
 * cached Texture, or it loads the image, pads it into a power-of-two byte raster (flipped
 * vertically for the 3D variant), uploads it with linear filtering and stores it. A failed load is
 * logged and returns null without caching, so a later call tries again. destroy deletes every
 * cached texture and sets the map to null, after which any method that touches the map throws
 * NullPointerException.
 */
package nic.texture;

import static org.lwjgl.opengl.GL11.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;

import nic.util.Log;

/**
 * Singleton cache of textures keyed by resource name or by URL string; the flipped 3D copy is kept
 * under that key followed by " 3D".
 */
public class TextureStore {
	private static final TextureStore INSTANCE = new TextureStore();
	/**
	 * Raw map of key to Texture; putTexture can store under any key, including ones shaped like
	 * the loader's " 3D" keys.
	 */
	private HashMap textures = new HashMap();
	private ColorModel rgbaModel;
	private ColorModel rgbModel;

	private TextureStore() {
		// 8 bits per channel with alpha, not premultiplied and byte-backed, matching the 4-byte
		// interleaved raster in convertImageData so its bytes can go to GL as RGBA.
		rgbaModel = new ComponentColorModel(
				ColorSpace.getInstance(ColorSpace.CS_sRGB), new int[] { 8, 8,
						8, 8 }, true, false, Transparency.TRANSLUCENT,
				DataBuffer.TYPE_BYTE);
		// Three 8-bit channels and no alpha, matching the 3-byte raster built for images whose
		// colour model lacks alpha.
		rgbModel = new ComponentColorModel(ColorSpace
				.getInstance(ColorSpace.CS_sRGB), new int[] { 8, 8, 8, 0 },
				false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
	}

	protected Texture getTexture(URL location, boolean flip) {
		// The URL's string form is the key, so two URL objects for the same address share one
		// cache entry.
		String key = flip ? location + " 3D" : location.toString();
		Texture tex = (Texture) textures.get(key);
		if (tex != null) {
			return tex;
		}

		Log.log("Loading texture: " + location.toString());

		try {
			tex = getTexture(BufferedImageLoader.loadImage(location),
					GL_TEXTURE_2D, GL_RGBA, GL_LINEAR, GL_LINEAR,
					flip);
			
			// Only a texture that finished uploading is cached.
			textures.put(key, tex);
			return tex;
		} catch (IOException e) {
			Log.log(location.toString() + " not loaded.");
			Log.log(e);
			return null;
		}
	}
	
	protected Texture getTexture(String name,
			boolean flip) {
		String key = flip ? name + " 3D" : name;
		Texture tex = (Texture) textures.get(key);
		if (tex != null) {
			return tex;
		}

		Log.log("Loading texture: " + name);

		try {
			tex = getTexture(BufferedImageLoader.loadImage(name),
					GL_TEXTURE_2D, GL_RGBA, GL_LINEAR, GL_LINEAR,
					flip);
			
			textures.put(key, tex);
			return tex;
		} catch (IOException e) {
			Log.log(name + " not loaded.");
			Log.log(e);
			return null;
		}
	}

	public Texture getTexture(BufferedImage image, int target,
			int dstPixelFormat, int minFilter, int magFilter,
			boolean flip) throws IOException {
		int srcPixelFormat = 0;

		// glGenTextures writes one new texture name into the buffer. The texture is bound before
		// the parameter and upload calls because those act on the currently bound texture.
		IntBuffer textureIDBuffer = createIntBuffer(1);
		glGenTextures(textureIDBuffer);
		int textureID = textureIDBuffer.get(0);
		Texture texture = new Texture(target, textureID);
		glBindTexture(target, textureID);

		texture.setWidth(image.getWidth());
		texture.setHeight(image.getHeight());

		// The source format follows the same alpha test convertImageData uses to choose a 4- or
		// 3-byte layout, so GL reads the bytes with the right stride.
		if (image.getColorModel().hasAlpha()) {
			srcPixelFormat = GL_RGBA;
		} else {
			srcPixelFormat = GL_RGB;
		}

		ByteBuffer textureBuffer = convertImageData(image, texture,
				flip);

		if (target == GL_TEXTURE_2D) {
			glTexParameteri(target, GL_TEXTURE_MIN_FILTER, minFilter);
			glTexParameteri(target, GL_TEXTURE_MAG_FILTER, magFilter);
		}

		// The upload uses the padded sizes, rounded the same way as in convertImageData, so the
		// buffer length matches: a 100x60 RGBA image gives 128x64x4 = 32768 bytes.
		glTexImage2D(target, 0, dstPixelFormat,
				powerOfTwo(image.getWidth()), powerOfTwo(image.getHeight()), 0,
				srcPixelFormat, GL_UNSIGNED_BYTE, textureBuffer);

		return texture;
	}

	/**
	 * Smallest power of two that is at least n, starting at 2: n = 1 gives 2, 64 gives 64 and 65
	 * gives 128.
	 */
	private static int powerOfTwo(int n) {
		int po2 = 2;
		while (po2 < n) {
			po2 <<= 1;
		}

		return po2;
	}

	public ByteBuffer convertImageData(BufferedImage bufferedImage,
			Texture texture, boolean flip) {
		ByteBuffer imageBuffer = null;
		WritableRaster raster;
		BufferedImage texImage;

		int texWidth = 2;
		int texHeight = 2;

		while (texWidth < bufferedImage.getWidth()) {
			texWidth <<= 1;
		}
		while (texHeight < bufferedImage.getHeight()) {
			texHeight <<= 1;
		}

		// A null texture gets only the bytes; otherwise its texture sizes are set here, which
		// fixes its width and height ratios.
		if (texture != null) {
			texture.setTextureHeight(texHeight);
			texture.setTextureWidth(texWidth);
		}

		if (bufferedImage.getColorModel().hasAlpha()) {
			raster = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE,
					texWidth, texHeight, 4, null);
			texImage = new BufferedImage(rgbaModel, raster, false,
					new Hashtable());
		} else {
			raster = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE,
					texWidth, texHeight, 3, null);
			texImage = new BufferedImage(rgbModel, raster, false,
					new Hashtable());
		}

		if (!flip) {

			Graphics g = texImage.getGraphics();
			// Filling with transparent black zeroes the padding outside the image; on the RGB
			// raster only the colour part of the fill is kept.
			g.setColor(new Color(0f, 0f, 0f, 0f));
			g.fillRect(0, 0, texWidth, texHeight);
			g.drawImage(bufferedImage, 0, 0, null);

		} else {

			Graphics2D g = (Graphics2D) texImage.getGraphics();
			g.setColor(new Color(0f, 0f, 0f, 0f));
			g.fillRect(0, 0, texWidth, texHeight);

			// Translating down by texHeight and then scaling y by -1 maps image row r to texHeight
			// - r. The image therefore lands upside down against the bottom edge: in a 64-high
			// texture, a 60-row image fills rows 4 to 63.
			g.translate(0, texHeight);
			AffineTransform transform = AffineTransform.getScaleInstance(1d,
					-1d);
			g.drawImage(bufferedImage, transform, null);

		}

		// The raster's backing array holds the pixels interleaved row after row. It is copied into
		// a direct native-order buffer because LWJGL hands GL only direct buffers.
		byte[] data = ((DataBufferByte) texImage.getRaster().getDataBuffer())
				.getData();

		imageBuffer = ByteBuffer.allocateDirect(data.length);
		imageBuffer.order(ByteOrder.nativeOrder());
		imageBuffer.put(data, 0, data.length);
		// flip sets the position to 0 and the limit to the data length so GL reads every byte.
		imageBuffer.flip();

		return imageBuffer;
	}

	/**
	 * Direct and in native order as LWJGL needs, at 4 bytes per int.
	 */
	protected IntBuffer createIntBuffer(int size) {
		ByteBuffer temp = ByteBuffer.allocateDirect(4 * size);
		temp.order(ByteOrder.nativeOrder());

		return temp.asIntBuffer();
	}

	/**
	 * The 2D lookups load unflipped; the 3D lookups load the flipped copy under the key followed
	 * by " 3D".
	 */
	public static Texture getTexture2D(String name) {
		return get().getTexture(name, false);
	}

	public static Texture getTexture3D(String name) {
		return get().getTexture(name, true);
	}
	
	public static Texture getTexture2D(URL location) {
		return get().getTexture(location, false);
	}

	public static Texture getTexture3D(URL location) {

		return get().getTexture(location, true);
	}

	public static TextureStore get() {
		return INSTANCE;
	}
	
	public void putTexture(String key, Texture texture)
	{
		textures.put(key, texture);
	}
	
	/**
	 * A plain map read: returns null on a miss and never loads anything.
	 */
	public Texture getTexture(Object key)
	{
		return (Texture) textures.get(key);
	}
	
	public void destroy()
	{
		for (Texture t : (Collection<Texture>) textures.values())
		{
			t.destroy();
		}
		// The map is cleared and then set to null, so the store cannot be used again after this.
		textures.clear();
		textures = null;
	}

}
