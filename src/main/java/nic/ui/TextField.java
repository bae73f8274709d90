/*
 * Single-line text input. A left click inside gives focus and a left click outside removes it.
 * While focused, each update handles one key: backspace or delete removes the last character,
 * return unfocuses and calls doAction, escape and tab unfocus, and any other character is appended
 * while under the length limit. setText rebuilds two display strings: the tail that fits with room
 * for the cursor when focused, and the head that fits when not.
 */
package nic.ui;

import nic.caf.attribute.Color4f;
import nic.input.Input;
import nic.ui.font.AbstractFont;
import nic.ui.util.Point;

import org.lwjgl.input.Keyboard;

public class TextField extends Component {

	private String text;
	private AbstractFont font;
	/**
	 * visibleLength counts underscore widths of the box; totalLength caps the stored characters.
	 */
	private int visibleLength = 20;
	private int totalLength = visibleLength + 2;
	
	private int visibleTextWidth;
	private boolean focused;
	private String focusedText;
	private String unfocusedText;
	
	private int blinkCounter;
	private boolean cursorVisible;
	
	public TextField(AbstractFont font)
	{
		super(0, 0);
		text = "";
		this.font = font;
		
		setW(font.getWidth('_') * visibleLength);
		setH(font.getHeight());
		setBackgroundColor(Color4f.WHITE);

		focusedText = getText();
		unfocusedText = getText();
		focused = false;
		cursorVisible = false;
	}
	
	public void setText(String text)
	{
		this.text = text;
		
		focusedText = getText();
		
		// Drops leading characters until the text is narrower than visibleLength - 1 underscores,
		// keeping the end where typing happens plus room for the cursor. With 20 and an 8-pixel
		// underscore, the text must be under 152 pixels.
		while (getFont().getWidth(focusedText) >= (visibleLength-1) * getFont().getWidth('_'))
		{
			focusedText = focusedText.substring(1, focusedText.length());
		}
		
		visibleTextWidth = getFont().getWidth(focusedText);
		
		unfocusedText = getText();
		
		// Drops trailing characters, keeping the start, until the text is narrower than
		// visibleLength underscores (160 pixels in the same example).
		while (getFont().getWidth(unfocusedText) >= visibleLength * getFont().getWidth('_'))
		{
			unfocusedText = unfocusedText.substring(0, unfocusedText.length() - 1);
		}
	}
	
	protected void renderUI(int x, int y)
	{
		if (focused)
		{
			getFont().drawString(focusedText, x, y);
			
			// The cursor toggles every 10 render calls, so its blink rate follows the frame rate,
			// not time.
			blinkCounter++;
			if (blinkCounter % 10 == 0)
			{
				cursorVisible = !cursorVisible;
			}
			
			if (cursorVisible)
			{
				getFont().drawString("_", x + visibleTextWidth, y);
			}
		}
		else
		{
			getFont().drawString(unfocusedText, x, y);
		}
	}
	
	protected void updateUI(long d)
	{
		Container parent = getParent();
		Point loc = parent.getRelativeLocation(getLayoutX(), getLayoutY(), this);
		
		// Hit test in screen terms: the parent's position plus this field's anchored offset,
		// inclusive on every edge. It reads the parent set by Container.add.
		if (Input.getMouseX() >= parent.getX() + loc.x && Input.getMouseX() <= parent.getX() + loc.x + getW() &&
				Input.getMouseY() >= parent.getY() + loc.y && Input.getMouseY() <= parent.getY() + loc.y + getH())
		{
			// button 0 is the left mouse button
			if (Input.isMousePressed(0))
			{
				if (!focused)
				{
					focused = true;
					
					mousePressedInside();
				}
			}
		}
		else
		{
			if (Input.isMousePressed(0))
			{
				if (focused)
				{
					focused = false;
				}

				// mousePressedOutside fires on each outside press, even when the field was not
				// focused.
				mousePressedOutside();
			}
		}
		
	
		if (focused)
		{
			
			// escape
			if (Input.isKeyPressed(Keyboard.KEY_ESCAPE))
			{
				focused = false;
				return;
			}
			
			// backspace or delete
			if (Input.isKeyPressed(Keyboard.KEY_BACK) || Input.isKeyPressed(Keyboard.KEY_DELETE))
			{
				// The else-if chain handles one key action per update, and typed characters are
				// read only when none of these keys was pressed.
				if (getText().length() > 0)
				{
					setText(getText().substring(0, getText().length()-1));
				}
			}
			// return
			else if (Input.isKeyPressed(Keyboard.KEY_RETURN))
			{
				focused = false;
				doAction();
			}
			// tab
			else if (Input.isKeyPressed(Keyboard.KEY_TAB))
			{
				focused = false;
				return;
			}
			else
			{
				char c = Input.getCharPressed();
				
				// A value of 0 means no character was typed during this update.
				if (c != 0)
				{
					// With totalLength 22, a character is appended only while the text is under 21
					// characters, so at most 21 are stored.
					if (getText().length() < totalLength-1)
					{
						setText(getText()+c);
					}
				}
				
			}
		}
	}
	
	public void doAction(){};

	public String getText() {
		return text;
	}

	public AbstractFont getFont() {
		return font;
	}

	public void setFont(AbstractFont font) {
		this.font = font;
		
		setW(font.getWidth('_') * visibleLength);
		setH(font.getHeight());
	}
	
	/**
	 * Focusing from code does not call mousePressedInside.
	 */
	public void requestFocus()
	{
		focused = true;
	}
	
	public void releaseFocus()
	{
		focused = false;
	}
	
	public void mousePressedOutside()
	{
		
	}
	
	public void mousePressedInside()
	{
		
	}
	
	/**
	 * The width changes right away, but the display strings are rebuilt only at the next setText.
	 */
	public void setVisibleLength(int length)
	{
		visibleLength = length;
		setW(font.getWidth('_') * length);
	}
	
	public void setTotalLength(int length)
	{
		totalLength = length;
	}
}
