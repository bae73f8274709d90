/*
 * Wraps an OpenGL texture name with two sizes: the source image's size and the power-of-two size
 * it was uploaded at. Their quotient is the fraction of the texture the image fills, and draw()
 * uses it as the far texture coordinate. The setters may run in either order because each one
 * recomputes its ratio, and a ratio is left unchanged while its texture size is still zero.
 */
package nic.texture;

import static org.lwjgl.opengl.GL11.*;

import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;

public class Texture {
	
	private int target;
	private int textureId;
	
	private int imageHeight;
	private int imageWidth;
	
	private int textureWidth;
	private int textureHeight;
	
	/**
	 * Image size over texture size: a 100-pixel-wide image in a 128-wide texture gives 0.78125.
	 * Both stay 0 until the image and texture sizes are set.
	 */
	private float widthRatio;
	private float heightRatio;
	
	private boolean rgba;
	
	public Texture(int target, int textureId) {
		this.target = target;
		this.textureId = textureId;
	}

	public void bind() {
		glBindTexture(target, textureId);
	}
	
	public void setHeight(int height) {
		this.imageHeight = height;
		
		updateHeightRatio();
	}
	
	public void setWidth(int width) {
		this.imageWidth = width;
		
		updateWidthRatio();
	}
	
	public int getImageHeight() {
		return imageHeight;
	}
	
	public int getImageWidth() {
		return imageWidth;
	}
	
	public float getHeight() {
		return heightRatio;
	}
	
	public float getWidth() {
		return widthRatio;
	}

	public void setTextureHeight(int textureHeight) {
		this.textureHeight = textureHeight;
		
		updateHeightRatio();
	}
	
	public void setTextureWidth(int textureWidth) {
		this.textureWidth = textureWidth;
		
		updateWidthRatio();
	}
	
	/**
	 * The zero check skips the division until setTextureHeight has run; the float cast keeps the
	 * fraction instead of truncating it to 0.
	 */
	private void updateHeightRatio() {
		if (textureHeight != 0) {
			heightRatio = ((float) imageHeight)/textureHeight;
		}
	}
	
	private void updateWidthRatio() {
		if (textureWidth != 0) {
			widthRatio = ((float) imageWidth)/textureWidth;
		}
	}
	
	public boolean isRgba() {
		return rgba;
	}
	
	public void setRgba(boolean rgba) {
		this.rgba = rgba;
	}
	
	public void draw() {
		bind();

		glBegin(GL_QUADS);

		glTexCoord2f(0, 0);
		// Halves use integer division, so a 101-pixel-wide image gives a quad from -50 to 50
		// centred on the current origin.
		glVertex2f(-getImageWidth() / 2, -getImageHeight() / 2);
		glTexCoord2f(0, getHeight());
		glVertex2f(-getImageWidth() / 2, getImageHeight() / 2);
		glTexCoord2f(getWidth(), getHeight());
		glVertex2f(getImageWidth() / 2, getImageHeight() / 2);
		glTexCoord2f(getWidth(), 0);
		glVertex2f(getImageWidth() / 2, -getImageHeight() / 2);

		glEnd();
	}
	
	/**
	 * Unlike draw(), this maps the full 0..1 texture range whatever the ratios are; size is half
	 * the side of the square around (x, y).
	 */
	public void draw(float x, float y, float z, float size) {
		bind();

		glBegin(GL_QUADS);

		glTexCoord2f(0, 0);
		glVertex3f(x - size, y - size, z);
		glTexCoord2f(1, 0);
		glVertex3f(x + size, y - size, z);
		glTexCoord2f(1, 1);
		glVertex3f(x + size, y + size, z);
		glTexCoord2f(0, 1);
		glVertex3f(x - size, y + size, z);

		glEnd();
	}
	
	public void destroy()
	{
		// glDeleteTextures reads from position to limit, so the flip leaves exactly this one
		// texture name in the buffer.
		IntBuffer textureBuffer = BufferUtils.createIntBuffer(1);
		textureBuffer.put(textureId);
		textureBuffer.flip();
		glDeleteTextures(textureBuffer);
	}

}
