/*
 * Drives one full Screen run with two recording entities: a splash, then a loader reporting
 * progress 50 and 100, then the main loop starting in the first added entity. On its third update
 * the first entity asks for an unknown name, which leaves it current, then for the second, which
 * takes over; the second's update records whether sound is up and stops the loop. After start
 * returns, audio and the display are both gone.
 */
package nic.window;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nic.GL;
import nic.window.abstracts.Entity;
import nic.window.abstracts.EntityLoader;
import nic.window.abstracts.Splash;

import org.junit.Test;
import org.lwjgl.openal.AL;
import org.lwjgl.opengl.Display;

/**
 * One whole run of the main loop. Screen's shutdown destroys TextureStore for good, so this class
 * runs in its own JVM (a Surefire fork per test class).
 */
public class ScreenTest {

	/** Records its calls, leaving out repeats of the one before. */
	static class Recorder implements Entity {
		final String name;
		final List<String> calls = new ArrayList<String>();
		int updates;

		Recorder(String name) {
			this.name = name;
		}

		void record(String call) {
			// Drops consecutive repeats so a run of frames reads as one update or render entry,
			// whatever the frame count.
			if (calls.isEmpty() || !calls.get(calls.size() - 1).equals(call)) {
				calls.add(call);
			}
		}

		public void init() { record("init"); }
		public void enter() { record("enter"); }
		public void update(long delta) { record("update"); updates++; }
		public void render() { record("render"); }
		public void leave() { record("leave"); }
		public String getName() { return name; }
	}

	@Test(timeout = 60000)
	public void runsTheEntitiesThroughTheLoop() throws Exception {
		GL.assumeNatives();
		final Screen screen = Screen.get();
		final List<Float> progress = new ArrayList<Float>();
		final List<String> splash = new ArrayList<String>();
		final List<String> seen = new ArrayList<String>();
		final Recorder second = new Recorder("second") {
			public void update(long delta) {
				super.update(delta);
				seen.add("sound " + AL.isCreated());
				// Stopping here still lets this frame render, and then the entity is left, as
				// second.calls shows.
				screen.stop();
			}
		};
		Recorder first = new Recorder("first") {
			public void update(long delta) {
				super.update(delta);
				if (updates == 3) {
					screen.setEntity("unknown");
					seen.add(screen.getEntity());
					screen.setEntity("second");
					seen.add(screen.getEntity());
				}
			}
		};
		screen.setExit(false);
		screen.setSplash(new Splash() {
			public void init() { splash.add("init"); }
			public void render() { splash.add("render"); }
		});
		screen.setLoader(new EntityLoader() {
			public void init() { }
			public void render(float value) { progress.add(value); }
		});
		screen.addEntity(first);
		screen.addEntity(second);
		screen.start();

		assertEquals(Arrays.asList("init", "render"), splash);
		assertEquals(Arrays.asList(50f, 100f), progress);
		assertEquals(Arrays.asList("first", "second", "sound true"), seen);
		assertEquals(Arrays.asList("init", "enter", "update", "render"), first.calls.subList(0, 4));
		assertEquals("leave", first.calls.get(first.calls.size() - 1));
		// The switch happens inside first's update, so second is entered and rendered in that same
		// frame before its own first update.
		assertEquals(Arrays.asList("init", "enter", "render", "update", "render", "leave"), second.calls);
		assertFalse(AL.isCreated());
		assertFalse(Display.isCreated());
	}
}
