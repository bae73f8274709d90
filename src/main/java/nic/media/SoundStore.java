package nic.media;

import nic.util.Log;

import org.lwjgl.LWJGLException;
import org.lwjgl.openal.AL;

/**
 * Singleton owner of the OpenAL context.
 */
public class SoundStore {
	private static final SoundStore INSTANCE = new SoundStore();

	private SoundStore() {
	}

	public static SoundStore get() {
		return INSTANCE;
	}

	/**
	 * Where no sound device can be opened, this is logged and the game runs on without sound.
	 */
	public void init() {
		try {
			AL.create();
		} catch (LWJGLException e) {
			Log.log("can't start sound, running without it.");
			Log.log(e);
		}
	}

	public void destroy() {
		if (AL.isCreated()) {
			AL.destroy();
		}
	}
}
