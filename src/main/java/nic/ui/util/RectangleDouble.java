package nic.ui.util;

/**
 * Four doubles stored as given; callers decide whether w and h are sizes or far edges.
 */
public class RectangleDouble {

	public double x;
	public double y;
	public double w;
	public double h;

	public RectangleDouble(double x, double y, double w, double h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}
}
