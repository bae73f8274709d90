/*
 * A Container that adds nothing of its own, for grouping children.
 */
package nic.ui;

public class Panel extends Container {

	public Panel(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

}
