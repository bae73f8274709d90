/*
 * Drawn once after the display is created, then held two seconds.
 */
package nic.window.abstracts;

public interface Splash {
	
	public void init();
	
	public void render();

}
