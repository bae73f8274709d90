/*
 * A Component that owns an ordered list of children, each placed by an anchor and an offset
 * relative to the container's own width and height. update and render pass to every child in
 * insertion order, so later children draw over earlier ones. The no-argument render translates GL
 * by the container's x and y, then renders from the origin, which makes every child position
 * relative to the container.
 */
package nic.ui;

import static org.lwjgl.opengl.GL11.*;

import java.util.ArrayList;

import nic.ui.util.Point;

public abstract class Container extends Component {
	/**
	 * Anchor codes; NONE and any other unlisted value fall through to (0, 0) in
	 * getRelativeLocation.
	 */
	public static final int TOP_LEFT = 0;
	public static final int TOP_RIGHT = 1;
	public static final int BOTTOM_LEFT = 2;
	public static final int BOTTOM_RIGHT = 3;
	public static final int TOP_CENTER = 4;
	public static final int BOTTOM_CENTER = 5;
	public static final int CENTER = 6;
	public static final int NONE = 7;
	
	protected ArrayList<Component> components;
	
	private int x;
	private int y;
	
	public Container(int x, int y, int width, int height)
	{
		super(width, height);
		components = new ArrayList<Component>();
		
		setX(x);
		setY(y);
	}
	
	/**
	 * Overwrites the child's layout fields and parent. Adding the same child twice lists it twice,
	 * so it updates and draws twice.
	 */
	public void add(Component c, int layout, int x, int y)
	{
		c.setLayoutX(x);
		c.setLayoutY(y);
		c.setLayout(layout);

		components.add(c);
		c.setParent(this);
	}
	
	public void remove(Component c)
	{
		// The removed child keeps its parent reference.
		components.remove(c);
	}
	
	public void render()
	{
		// The translation is not undone here; it stays in effect after render returns.
		glTranslatef(getX(), getY(), 0);
		render(0, 0);
	}
	
	protected void renderUI(int x, int y)
	{
		for (int i = 0; i < components.size(); i++)
		{
			Component component = components.get(i);
			Point loc = getRelativeLocation(component.getLayoutX(), component.getLayoutY(), component);
			component.render(x + loc.x, y + loc.y);
		}
	}
	
	protected void updateUI(long d)
	{
		for (int i = 0; i < components.size(); i++)
		{
			Component component = components.get(i);
			component.update(d);
		}
	}
	
	/**
	 * Offsets are relative to the anchor. For the BOTTOM anchors, y is the distance up from the
	 * bottom edge. Example CENTER: width 200, child 50, x 0 gives 75.
	 */
	public Point getRelativeLocation(int x, int y, Component component)
	{
		switch (component.getLayout()) {
		case TOP_LEFT:
			return new Point(x, y);

		case TOP_RIGHT:
			return new Point(x + getW() - component.getW(), y);

		case BOTTOM_LEFT:
			// Example: container height 100, child height 20 and y 5 give a top edge at 75.
			return new Point(x, getH() - y - component.getH());

		case BOTTOM_RIGHT:
			return new Point(x + getW() - component.getW(),
					getH() - y - component.getH());

		case TOP_CENTER:
			// The halves truncate: a container width of 201 and a child width of 50 give 100 - 25
			// = 75.
			return new Point(getW() / 2 - component.getW() / 2 + x, y);

		case BOTTOM_CENTER:
			return new Point(getW() / 2 - component.getW() / 2 + x,
					getH() - y - component.getH());

		case CENTER:
			return new Point(getW() / 2 - component.getW() / 2 + x,
					getH() / 2 - component.getH() / 2 + y);

		}

		return new Point(0, 0);
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
	
	
}
