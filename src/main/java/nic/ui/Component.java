/*
 * Base of the UI tree. It holds a size, a parent, an optional skin texture, background and border
 * colours, visibility and activity flags, plus an anchor and offsets that the parent Container
 * reads to place it. update skips hidden or inactive components and otherwise calls the subclass's
 * updateUI. render skips only hidden ones, draws the decorations at the given position, then calls
 * renderUI.
 */
package nic.ui;

import static org.lwjgl.opengl.GL11.*;

import nic.caf.attribute.Color4f;
import nic.texture.Texture;

public abstract class Component {
	
	private int width;
	private int height;
	private Container parent;
	private Color4f borderColor;
	private Color4f backgroundColor;
	private Texture skin;
	private boolean visible;
	/**
	 * Anchor code from Container's constants, read by getRelativeLocation; the default 0 equals
	 * TOP_LEFT.
	 */
	private int layout;
	private int layoutX;
	private int layoutY;
	private boolean active;
	
	public Component(int width, int height)
	{
		setW(width);
		setH(height);
		setVisible(true);
		setActive(true);
	}
	
	public void update(long d)
	{
		// An inactive component still renders but receives no updates.
		if (!isVisible() || !isActive())
		{
			return;
		}
		updateUI(d);
	}
	
	public void render(int x, int y)
	{
		if (!isVisible())
		{
			return;
		}
		// Drawn in this order: skin, background, border, then renderUI, each over the last. White
		// is bound before the skin and again before renderUI, so neither takes the other colours.
		if (getSkin() != null)
		{
			Color4f.WHITE.bind();
			getSkin().bind();
			
			// The ratios make the quad show only the image part of a padded texture, for example
			// the first 0.78125 of the width.
			float widthRatio = getSkin().getWidth();
			float heightRatio = getSkin().getHeight();
			
			glBegin(GL_QUADS);

			glTexCoord2f(0, 0);
			glVertex2f(x, y);
			glTexCoord2f(0, heightRatio);
			glVertex2f(x, y + getH());
			glTexCoord2f(widthRatio, heightRatio);
			glVertex2f(x + getW(), y + getH());
			glTexCoord2f(widthRatio, 0);
			glVertex2f(x + getW(), y);

			glEnd();
		}
		if (getBackgroundColor() != null)
		{
			// Texturing is disabled so the quad takes the flat colour, and it is re-enabled
			// afterwards.
			glDisable(GL_TEXTURE_2D);
			getBackgroundColor().bind();
			glBegin(GL_QUADS);
				// The background and border quads reach one pixel left and above the component and
				// two pixels right and below: width 50 at x 10 spans x 9 to 62.
				glVertex2f(x - 1, y - 1);
				glVertex2f(x - 1, y + getH() + 2);
				glVertex2f(x + getW() + 2, y + getH() + 2);
				glVertex2f(x + getW() + 2, y - 1);
			glEnd();
			glEnable(GL_TEXTURE_2D);
		}
		if (getBorderColor() != null)
		{
			glDisable(GL_TEXTURE_2D);
			getBorderColor().bind();
			// Line mode outlines the same quad; fill mode is restored afterwards so later quads
			// draw solid.
			glPolygonMode(GL_FRONT_AND_BACK, GL_LINE);
			glBegin(GL_QUADS);
				glVertex2f(x - 1, y - 1);
				glVertex2f(x - 1, y + getH() + 2);
				glVertex2f(x + getW() + 2, y + getH() + 2);
				glVertex2f(x + getW() + 2, y - 1);
			glEnd();
			glPolygonMode(GL_FRONT_AND_BACK, GL_FILL);
			glEnable(GL_TEXTURE_2D);
		}
		
		Color4f.WHITE.bind();
		renderUI(x, y);
	}
	
	protected abstract void renderUI(int x, int y);
	
	protected abstract void updateUI(long d);

	public int getW() {
		return width;
	}

	public void setW(int width) {
		this.width = width;
	}

	public int getH() {
		return height;
	}

	public void setH(int height) {
		this.height = height;
	}

	public Container getParent() {
		return parent;
	}

	public void setParent(Container parent) {
		this.parent = parent;
	}

	public Color4f getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(Color4f borderColor) {
		this.borderColor = borderColor;
	}

	public Color4f getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color4f backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public Texture getSkin() {
		return skin;
	}

	public void setSkin(Texture skin) {
		this.skin = skin;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getLayout() {
		return layout;
	}

	public void setLayout(int layout) {
		this.layout = layout;
	}

	public int getLayoutX() {
		return layoutX;
	}

	public void setLayoutX(int layoutX) {
		this.layoutX = layoutX;
	}

	public int getLayoutY() {
		return layoutY;
	}

	public void setLayoutY(int layoutY) {
		this.layoutY = layoutY;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
	
	
}
