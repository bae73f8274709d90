/*
 * Loading screen redrawn after each entity init, given progress up to 100.
 */
package nic.window.abstracts;

public interface EntityLoader {
	
	public void init();
	
	public void render(float progress);

}
