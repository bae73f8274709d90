/*
 * Font contract: draw a string at a point and report line height and string or character width.
 */
package nic.ui.font;

public interface AbstractFont {
	
	void drawString(String string, int x, int y);
	int getHeight();
	int getWidth(String string);
	public int getWidth(char c);
}
