/*
 * Shows multi-line text. splitText breaks the text at newlines and sizes the label to its widest
 * line, with a height of one font height per line. renderUI draws each line one font height below
 * the previous one, and changing the text or the font re-splits and resizes the label.
 */
package nic.ui;

import java.util.ArrayList;

import nic.ui.font.AbstractFont;

public class Label extends Component {

	private ArrayList lines = new ArrayList();
	private String text;
	private AbstractFont font;
	private int textWidth;
	private int textHeight;
	
	public Label(String text, AbstractFont font)
	{
		super(0, 0);
		this.text = text;
		this.font = font;
		splitText();
	}
	
	protected void renderUI(int x, int y)
	{
		for (int i = 0; i < lines.size(); i++)
		{
			getFont().drawString((String) lines.get(i), x, y + getFont().getHeight()*i);
		}
	}
	
	protected void updateUI(long d)
	{
		//EMPTY
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		
		splitText();
	}

	public AbstractFont getFont() {
		return font;
	}

	public void setFont(AbstractFont font) {
		this.font = font;
		
		splitText();
	}
	
	protected void splitText()
	{
		lines.clear();
		
		// String.split drops trailing empty strings, so "a\n\n" gives one line, while "" gives a
		// single empty line.
		String[] splitLines = text.split("\n");
		textWidth = getFont().getWidth(splitLines[0]);
		
		for (int i = 0; i < splitLines.length; i++)
		{
			lines.add(splitLines[i]);
			
			// The width starts at the first line's width and grows to the widest line, e.g. lines
			// of 40 and 70 pixels give 70.
			if (textWidth < getFont().getWidth(splitLines[i]))
			{
				textWidth = getFont().getWidth(splitLines[i]);
			}
		}
		
		textHeight = splitLines.length*getFont().getHeight();
		
		setW(textWidth);
		setH(textHeight);
	}
}
