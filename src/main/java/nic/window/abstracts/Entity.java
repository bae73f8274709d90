/*
 * Scene contract: init once, enter/leave on switches, update and render per frame.
 */
package nic.window.abstracts;

public interface Entity {

	public void init();
	
	public void update(long delta);
	
	public void render();
	
	public void enter();
	
	public void leave();
	
	public String getName();
}
