package nic.ui;

import nic.ui.util.Point;

public class TextLines extends Container{
	private int alignment;
	/**
	 * @param alignment 0 left, 1 right, 2 top-left, 3 top-right, 4 and 6 centre, 5 top-centre
	 */
	public TextLines(int x, int y, int w, int h,int alignment){
		super(x, y, w, h);
		this.alignment=alignment;
	}
	public void add(Label label,int layoutX,int layoutY){
		Point p=getRelativeToTextLines(label);
		label.setLayoutX(layoutX+p.x);
		label.setLayoutY(layoutY+p.y);
		label.setLayout(7);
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

	public Point getRelativeToTextLines(Label label) {
		int inx=0,iny=0;
		switch(alignment){
		case 4:
		case 6:
			inx=getW()/2-label.getW()/2;
			for(int i=0;i<components.size();i++)
			{
				Component comp=components.get(i);
				iny+=comp.getH();
			}
			break;
		case 0:
			for(int i=0;i<components.size();i++)
			{
				Component comp=components.get(i);
				iny+=comp.getH();
			}
			break;
		case 1:
			inx=getW()-label.getW();
			for(int i=0;i<components.size();i++)
			{
				Component comp=components.get(i);
				iny+=comp.getH();
			}
			break;
			
		case 2:
			for(int i=0;i<components.size();i++)
			{
				Component comp=components.get(i);
				comp.setLayoutY(comp.getLayoutY()-label.getH());
			}
			inx=0;
			iny=getH()-label.getH();
			break;
			
		case 5:
			inx=getW()/2-label.getW()/2;
			for(int i=0;i<components.size();i++)
			{
				Component comp=components.get(i);
				comp.setLayoutY(comp.getLayoutY()-label.getH());
			}
			iny=getH()-label.getH();
			break;
			
		case 3:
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
