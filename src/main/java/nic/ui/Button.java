package nic.ui;

import nic.input.Input;
import nic.ui.font.AbstractFont;
import nic.ui.util.Point;

/**
 * Label that polls the mouse every update and fires overridable hooks.
 */
public class Button extends Label {

	private boolean hovered;
	private int clicks = 0;
	private int clickTimer;

	public Button(String text, AbstractFont font) {
		super(text, font);

	}

	/**
	 * Requires a parent Container. Hit bounds are inclusive on both edges and measured from the
	 * parent's position plus the layout offset.
	 */
	protected void updateUI(long d) {
		Container parent = getParent();
		Point loc = parent.getRelativeLocation(getLayoutX(), getLayoutY(), this);

		if (Input.getMouseX() >= parent.getX() + loc.x
				&& Input.getMouseX() <= parent.getX() + loc.x + getW()
				&& Input.getMouseY() >= parent.getY() + loc.y
				&& Input.getMouseY() <= parent.getY() + loc.y + getH()) {

			if (!hovered) {
				mouseEnter();
				hovered = true;
			}

			// button 0 is the left mouse button
			if (Input.isMousePressed(0)) {
				mousePressed();

				// Double-click means two presses before the timer resets. The window is counted in
				// update calls, not from d.
				if (clicks < 2) {
					clicks++;
				}

				if (clicks == 2) {
					doDoubleClick();
					clicks = 0;
					clickTimer = 0;
				}
			}

			if (Input.isMouseDown(0)) {
				mouseDown();
			}

			// Fires on release inside the bounds, wherever the press started.
			if (Input.isMouseReleased(0)) {
				mouseReleased();
				doAction();
			}

		} else {
			if (hovered) {
				mouseLeave();
				hovered = false;
			}
		}

		// Keeps counting even after the pointer leaves.
		if (clicks > 0) {
			clickTimer++;

			if (clickTimer > 50) {
				clickTimer = 0;
				clicks = 0;
			}
		}
	}

	/**
	 * Override this method to receive mouseEnter events
	 */
	public void mouseEnter() {
	}

	/**
	 * Override this method to receive mouseLeave events
	 */
	public void mouseLeave() {
	}

	/**
	 * Override this method to receive mousePressed events
	 */
	public void mousePressed() {
	}

	/**
	 * Override this method to receive mouseDown events
	 */
	public void mouseDown() {
	}

	/**
	 * Override this method to receive mouseReleased events
	 */
	public void mouseReleased() {
	}

	/**
	 * Override this method to receive action events
	 */
	public void doAction() {
	}

	/**
	 * Override this method to receive double-click events
	 */
	public void doDoubleClick() {
	}

}
