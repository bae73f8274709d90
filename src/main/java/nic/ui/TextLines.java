/*
 * Stacks Label components as lines in a fixed-size container, placed by the alignment anchor given
 * at construction. add asks getRelativeToTextLines for an offset, adds the caller's offset to it
 * and stores the sum as the label's layout position, so lines follow the order of add calls.
 * renderUI draws each child at the container origin plus that stored offset.
 */
package nic.ui;

import nic.ui.util.Point;

public class TextLines extends Container{
	private int alignment;
	/**
	 * @param alignment one of Container's anchors; TOP_CENTER and CENTER both centre each line,
	 *            and the BOTTOM anchors stack up from the bottom edge
	 */
	public TextLines(int x, int y, int w, int h,int alignment){
		super(x, y, w, h);
		this.alignment=alignment;
	}
	public void add(Label label,int layoutX,int layoutY){
		// The offset must be taken before the label joins components, because the height sum and
		// the bottom shift both run over the lines already present.
		Point p=getRelativeToTextLines(label);
		label.setLayoutX(layoutX+p.x);
		label.setLayoutY(layoutY+p.y);
		label.setLayout(NONE);
		components.add(label);
		label.setParent(this);
	}
	@Override
	protected void renderUI(int x, int y) {
	for(int i=0;i<components.size();i++)
	{
		Component comp=components.get(i);
		comp.render(x+comp.getLayoutX(), y+comp.getLayoutY());
	}
	}

	/**
	 * Top anchors place the label under the summed heights of earlier lines. Bottom anchors also
	 * move every existing line up by the label's height, so a call outside add shifts lines
	 * without adding one. Example, height 60 with 13-pixel lines: the first label lands at y 47;
	 * the second moves the first to 34 and takes 47. Any other anchor value yields (0, 0).
	 */
	public Point getRelativeToTextLines(Label label) {
		int inx=0,iny=0;
		switch(alignment){
		case TOP_CENTER:
		case CENTER:
			// Integer halves: width 101 and label width 41 give 50 - 20 = 30.
			inx=getW()/2-label.getW()/2;
			for(int i=0;i<components.size();i++)
			{
				Component comp=components.get(i);
				iny+=comp.getH();
			}
			break;
		case TOP_LEFT:
			for(int i=0;i<components.size();i++)
			{
				Component comp=components.get(i);
				iny+=comp.getH();
			}
			break;
		case TOP_RIGHT:
			inx=getW()-label.getW();
			for(int i=0;i<components.size();i++)
			{
				Component comp=components.get(i);
				iny+=comp.getH();
			}
			break;
			
		case BOTTOM_LEFT:
			for(int i=0;i<components.size();i++)
			{
				Component comp=components.get(i);
				comp.setLayoutY(comp.getLayoutY()-label.getH());
			}
			inx=0;
			iny=getH()-label.getH();
			break;
			
		case BOTTOM_CENTER:
			inx=getW()/2-label.getW()/2;
			for(int i=0;i<components.size();i++)
			{
				Component comp=components.get(i);
				comp.setLayoutY(comp.getLayoutY()-label.getH());
			}
			iny=getH()-label.getH();
			break;
			
		case BOTTOM_RIGHT:
			inx=getW()-label.getW();
			for(int i=0;i<components.size();i++)
			{
				Component comp=components.get(i);
				comp.setLayoutY(comp.getLayoutY()-label.getH());
			}
			iny=getH()-label.getH();
			break;
		}
		
		return new Point(inx, iny);
	}

}
