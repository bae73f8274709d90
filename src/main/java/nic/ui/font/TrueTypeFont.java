package nic.ui.font;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Transparency;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import nic.caf.attribute.Color4f;
import nic.texture.BufferedImageLoader;
import nic.texture.Texture;
import nic.texture.TextureStore;
import nic.ui.util.RectangleDouble;
import nic.util.Log;

import org.lwjgl.opengl.GL11;

/**
 * Renders the 95 printable ASCII characters (32 to 126) from a glyph atlas texture, one display
 * list per character. An optional second atlas is drawn first as the outline.
 */
public class TrueTypeFont implements AbstractFont {

	/** style definition */
	public static int PLAIN = 0;
	public static int BOLD = 1;

	/** texture object used to draw the text */
	private Texture texture;

	/** texture object used to draw the outline */
	private Texture outlineTexture;

	/** the metric information for this font */
	private FontMetrics metrics;

	/** list base for display lists */
	private int displayListBase;

	/** stores the glyph coordinate information while loading */
	private RectangleDouble[] glyphRects;

	/** width of the outline, 0 for none */
	private int outlineWidth;

	/** display lists */
	private static int[] displayLists;

	/**
	 * Create a new true type font loaded from a font resource
	 * 
	 * @param file
	 *            The name of the file to be loaded as a font
	 * @param style
	 *            The style of the font
	 * @param size
	 *            the size of the font
	 */
	public TrueTypeFont(String file, int style, int size, Color4f topColor,
			Color4f bottomColor, int outlineWidth, Color4f outlineColor) {
		this.outlineWidth = outlineWidth;

		String key = file + style + size + topColor + bottomColor;
		texture = TextureStore.get().getTexture(key);

		Font font = loadFont(file, style, size);
		// The atlas is rendered even when the texture came from the store, because createImageFont
		// also fills metrics and glyphRects, which the getters and buildDisplayLists need.
		BufferedImage atlas = createImageFont(font, topColor, bottomColor,
				outlineWidth, outlineColor, false);

		if (texture == null) {
			try {
				texture = TextureStore.get().getTexture(atlas,
						GL11.GL_TEXTURE_2D, GL11.GL_RGBA, GL11.GL_LINEAR,
						GL11.GL_LINEAR, false);
				TextureStore.get().putTexture(key, texture);
			} catch (Exception e) {
				Log.log(file + " not loaded.");
				Log.log(e);
			}
		}

		if (outlineWidth > 0) {
			String outlineKey = key + outlineWidth + outlineColor;
			outlineTexture = TextureStore.get().getTexture(outlineKey);

			// This call overwrites metrics and glyphRects, but the rectangles do not depend on
			// isOutline, so one set of display lists fits both atlases.
			BufferedImage outlineAtlas = createImageFont(font, topColor,
					bottomColor, outlineWidth, outlineColor, true);

			if (outlineTexture == null) {
				try {

					outlineTexture = TextureStore.get().getTexture(outlineAtlas,
							GL11.GL_TEXTURE_2D, GL11.GL_RGBA, GL11.GL_LINEAR,
							GL11.GL_LINEAR, false);
					TextureStore.get().putTexture(outlineKey, outlineTexture);
				} catch (Exception e) {
					Log.log(file + " not loaded.");
					Log.log(e);
				}
			}

		}

		// Must run after createImageFont, since it reads glyphRects and then clears them.
		buildDisplayLists();
	}

	/**
	 * Create a new true type font loaded from a font resource
	 * 
	 * @param file
	 *            The name of the file to be loaded as a font
	 * @param style
	 *            The style of the font
	 * @param size
	 *            the size of the font
	 */
	public TrueTypeFont(String file, int style, int size, Color4f topColor,
			Color4f bottomColor) {
		this(file, style, size, topColor, bottomColor, 0, null);
	}

	/**
	 * Create a new true type font loaded from a font resource
	 * 
	 * @param file
	 *            The name of the file to be loaded as a font
	 * @param style
	 *            The style of the font
	 * @param size
	 *            the size of the font
	 */
	public TrueTypeFont(String file, int style, int size, Color4f topColor) {
		this(file, style, size, topColor, topColor, 0, null);
	}

	/**
	 * Create a new true type font loaded from a font resource
	 * 
	 * @param file
	 *            The name of the file to be loaded as a font
	 * @param style
	 *            The style of the font
	 * @param size
	 *            the size of the font
	 */
	public TrueTypeFont(String file, int style, int size) {
		this(file, style, size, Color4f.WHITE, Color4f.WHITE, 0, null);
	}

	@Override
	public void drawString(String text, int x, int y) {
		// The outline pass goes first so the fill is drawn on top of it. Each character calls list
		// displayListBase plus its char code, and the matrix then advances by the metric width;
		// only codes 32 to 126 have compiled lists.
		if (outlineWidth > 0) {
			GL11.glPushMatrix();
			outlineTexture.bind();

			GL11.glTranslatef(x, y, 0);
			for (int i = 0; i < text.length(); i++) {
				GL11.glCallList(displayListBase + text.charAt(i));
				GL11.glTranslatef(getWidth(text.charAt(i)), 0, 0);
			}
			GL11.glPopMatrix();
		}

		GL11.glPushMatrix();
		texture.bind();

		GL11.glTranslatef(x, y, 0);
		for (int i = 0; i < text.length(); i++) {
			GL11.glCallList(displayListBase + text.charAt(i));
			GL11.glTranslatef(getWidth(text.charAt(i)), 0, 0);
		}
		GL11.glPopMatrix();
	}

	/**
	 * Draws the 95 glyphs into a grid of 5 rows and records each glyph's pixel rectangle in
	 * glyphRects. As a side effect it sets metrics, so getHeight and the other getters work only
	 * after it has run.
	 */
	public BufferedImage createImageFont(Font font, Color4f topColor,
			Color4f bottomColor, int outlineWidth, Color4f outlineColor,
			boolean isOutline) {

		// A 1x1 image, used only to obtain a Graphics2D for the font metrics.
		Graphics2D g = BufferedImageLoader.createImage(1, 1).createGraphics();
		metrics = g.getFontMetrics(font);
		g.dispose();

		// 95 slots for codes 32 (space) through 126 ('~').
		byte[] text = new byte[95];
		glyphRects = new RectangleDouble[95];

		for (int i = 0; i < text.length; i++) {
			text[i] = (byte) (i + 32);
		}

		String draw = new String(text);

		int cellHeight = this.getHeight() + outlineWidth;
		int cellWidth = metrics.getMaxAdvance() + outlineWidth;
		// 95 / 5 gives 19 columns, so every cell is used. Example: max advance 20, height 24,
		// outline 2 gives a 418 x 130 image.
		int cols = draw.length() / 5;
		BufferedImage atlas = BufferedImageLoader.createImage(cols * cellWidth,
				cellHeight * 5, Transparency.TRANSLUCENT);
		g = atlas.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g.setFont(font);

		Color colorTop = new Color(topColor.r, topColor.g, topColor.b,
				topColor.a);
		Color colorBottom = bottomColor == null ? null : new Color(bottomColor.r,
				bottomColor.g, bottomColor.b, bottomColor.a);

		Color colorOutline = outlineColor == null ? null : new Color(
				outlineColor.r, outlineColor.g, outlineColor.b, outlineColor.a);

		g.setColor(colorTop);

		char ch;
		GlyphVector glyphVector;
		Shape glyph;
		Rectangle2D r;
		RectangleDouble glyphRect;
		int x, y;

		int row, column;
		row = column = 0;

		// render the glyphs
		AffineTransform transform = new AffineTransform();
		Stroke stroke = null;

		// The stroke is centred on the glyph path, so half of outlineWidth lies outside it.
		if (isOutline == true) {
			stroke = new BasicStroke(outlineWidth, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_BEVEL);
		}

		for (int i = 0; i < text.length; i++) {
			ch = draw.charAt(i);

			// calculate location for this glyph
			glyphVector = font.createGlyphVector(g.getFontRenderContext(),
					String.valueOf(ch));
			glyph = glyphVector.getOutline();
			// The x offset of outlineWidth / 2 leaves room for the outer half of the stroke; y
			// puts the baseline maxAscent below the top of the cell.
			x = column * cellWidth + outlineWidth / 2;
			y = row * cellHeight + metrics.getMaxAscent();
			transform.setToTranslation(x, y);

			g.setTransform(transform);
			

			r = glyph.getBounds();

			if (isOutline == true) {
				// A null outlineColor falls back to black.
				if (outlineColor == null) {
					g.setColor(Color.BLACK);
				} else {
					g.setColor(colorOutline);
				}
				g.setStroke(stroke);
				g.draw(glyph);

			} else {
				// The gradient spans each glyph's own bounds, so every glyph gets the full
				// top-to-bottom range. With no bottomColor the glyph is filled solid with
				// topColor.
				if (bottomColor != null) {
					GradientPaint gradient = new GradientPaint((int) r.getX(),
							(int) r.getY(), colorTop, (int) r.getX(),
							(int) r.getY() + (int) r.getHeight(), colorBottom);
					g.setPaint(gradient);
				}
				g.fill(glyph);
			}

			// Horizontally the rectangle covers the glyph bounds widened by half the outline on
			// each side. Vertically it covers the whole line from max ascent to max descent, so
			// all glyphs share one height.
			glyphRect = new RectangleDouble(transform.getTranslateX() + r.getX()
					- outlineWidth / 2, transform.getTranslateY()
					- metrics.getMaxAscent(), transform.getTranslateX()
					+ r.getX() + r.getWidth() + outlineWidth / 2,
					transform.getTranslateY() + metrics.getMaxDescent());

			glyphRects[i] = glyphRect;
			column++;

			if (column >= cols) {
				column = 0;
				row++;
			}
		}

		g.dispose();

		return atlas;
	}

	@Override
	public int getHeight() {
		return metrics.getMaxAscent() + metrics.getMaxDescent();
	}

	public int getAscent() {
		return metrics.getAscent();
	}

	public int getDescent() {
		return metrics.getDescent();
	}

	public int getMaxAscent() {
		return metrics.getMaxAscent();
	}

	public int getMaxDescent() {
		return metrics.getMaxDescent();
	}

	/**
	 * Retrieve the width of a specific character within this font
	 * 
	 * @param ch
	 *            the ch to look up the with for
	 * @return The width of the character as stored in the font
	 */
	@Override
	public int getWidth(char ch) {
		return metrics.charWidth(ch);
	}

	@Override
	public int getWidth(String text) {
		return metrics.stringWidth(text);
	}

	public int getLeading() {
		return metrics.getLeading();
	}

	/**
	 * Load a given font type
	 * 
	 * @param pathName
	 *            The name of the file to load the font from
	 * @param style
	 *            The style to apply to the font
	 * @param size
	 *            The size to apply to the font
	 * @return The font that was loaded
	 */
	private static Font loadFont(String pathName, int style, float size) {
		Font font;
		URL fontURL = null;
		try {
			fontURL = TrueTypeFont.class.getClassLoader().getResource(
					pathName);
			if (fontURL == null) {
				throw new FileNotFoundException(pathName);
			}
			try (InputStream in = fontURL.openStream()) {
				font = Font.createFont(Font.TRUETYPE_FONT, in);
			}
		} catch (IOException e) {
			System.err.println("ERROR: " + fontURL
					+ " is not found or can not be read");
			// The fallback family differs by failure type; the size 0 is replaced by deriveFont
			// below.
			font = new Font("Verdana", Font.PLAIN, 0);
		} catch (FontFormatException e) {
			System.err.println("ERROR: " + fontURL
					+ " is not a valid true type font");
			font = new Font("Arial", Font.PLAIN, 0);
		}

		int realStyle;

		// Italic is drawn plain. Other values pass through; PLAIN and BOLD equal Font.PLAIN and
		// Font.BOLD.
		if (style == Font.ITALIC) {
			realStyle = Font.PLAIN;
		} else {
			realStyle = style;
		}

		return font.deriveFont(realStyle, size);
	}

	/**
	 * Build the display lists for the printable ASCII characters
	 */
	private void buildDisplayLists() {

		// Glyph pixel coordinates are divided by these ratios to give the texture coordinates used
		// in the lists.
		double imgWidth = texture.getImageWidth() / texture.getWidth();
		double imgHeight = texture.getImageHeight() / texture.getHeight();
		// 128 consecutive list names, so displayListBase plus any code below 128 is a generated
		// name.
		displayListBase = GL11.glGenLists(128);
		// Static: each new font replaces it, and destroy() frees the lists recorded by the most
		// recent font.
		displayLists = new int[95];

		for (int i = 32; i < 127; i++) {

			displayLists[i - 32] = displayListBase + i;

			double x = glyphRects[i - 32].x / imgWidth;
			double y = glyphRects[i - 32].y / imgHeight;
			double w = glyphRects[i - 32].w / imgWidth;
			double h = glyphRects[i - 32].h / imgHeight;

			// The quad runs from (0,0) to (right - left, bottom - top) in pixels, with y growing
			// downward like the image rows.
			GL11.glNewList(displayListBase + i, GL11.GL_COMPILE);
			GL11.glBegin(GL11.GL_QUADS);

			GL11.glTexCoord2d(x, y);
			GL11.glVertex2d(0, 0);

			GL11.glTexCoord2d(x, h);
			GL11.glVertex2d(0, glyphRects[i - 32].h - glyphRects[i - 32].y);

			GL11.glTexCoord2d(w, h);
			GL11.glVertex2d(glyphRects[i - 32].w - glyphRects[i - 32].x,
					glyphRects[i - 32].h - glyphRects[i - 32].y);

			GL11.glTexCoord2d(w, y);
			GL11.glVertex2d(glyphRects[i - 32].w - glyphRects[i - 32].x, 0);

			GL11.glEnd();
			GL11.glEndList();

		}

		// Released once the lists are compiled; createImageFont fills it again.
		glyphRects = null;
	}

	public static void destroy() {
		for (int i = 0; i < displayLists.length; i++) {
			GL11.glDeleteLists(displayLists[i], 1);
		}
	}

}
