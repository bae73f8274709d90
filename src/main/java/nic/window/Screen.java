/*
 * Opens an LWJGL window through a lazily created shared instance, sets up OpenGL, then drives a
 * frame loop over named entities. Size, fullscreen, splash, loader and entities are set before
 * start(), which picks a display mode, shows the splash, initializes every entity while the loader
 * draws progress, enters the current entity and loops until finished. Each active frame updates
 * the current entity with elapsed milliseconds, renders it and overlays an FPS counter in
 * orthographic mode. On exit, shutdown releases the stores, puts back any saved cursor, destroys
 * the display and may end the JVM.
 */
package nic.window;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import nic.caf.node.obj.ObjStore;
import nic.input.Input;
import nic.media.SoundStore;
import nic.texture.BufferedImageLoader;
import nic.texture.TextureStore;
import nic.ui.font.BitmapFont;
import nic.util.Log;
import nic.window.abstracts.Entity;
import nic.window.abstracts.EntityLoader;
import nic.window.abstracts.Splash;

import org.lwjgl.LWJGLException;
import org.lwjgl.Sys;
import org.lwjgl.input.Cursor;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class Screen implements Comparator {
	private static Screen instance;

	// Requested size in pixels; also feeds the perspective aspect and the ortho overlay, and
	// findDisplayMode needs an exact width and height match.
	public int w = 800;
	public int h = 600;
	public boolean fullscreen;
	// Set by stop() or a window close request and checked at the top of each run iteration.
	public boolean finished;
	public boolean showFPS = true;

	// Millisecond time of the last FPS update; frameCount counts frames since then and fps holds
	// the last full count.
	private long lastFpsTime;
	private int frameCount;

	private int fps;

	// Keyed by getName(); the current entity is the first one added until setEntity switches it.
	private HashMap entities = new HashMap();
	private Entity entity;
	private EntityLoader loader;

	private int syncRate = 100;

	private Cursor cursor;

	private boolean exitOnFinish = true;

	private Splash splash;

	private Screen() {
	}

	// Synchronized so concurrent first calls create only one instance.
	public synchronized static Screen get() {
		if (instance == null) {
			instance = new Screen();
		}
		return instance;
	}

	public void start() {
		try {
			SoundStore.get().init();
			setDisplayMode();
			// The mode and fullscreen flag are applied before Display.create.
			Display.setFullscreen(fullscreen);
			Display.setVSyncEnabled(true);
			Display.create();
			
			// standart init code

			GL11.glEnable(GL11.GL_TEXTURE_2D);
			GL11.glEnable(GL11.GL_CULL_FACE);
			// рисовать только видимые поверхности
			GL11.glEnable(GL11.GL_DEPTH_TEST);
			// прошлое значение не перезапишет текущее,если текущее
			// значение ближе по глубине
			GL11.glDepthFunc(GL11.GL_LEQUAL);
			GL11.glShadeModel(GL11.GL_SMOOTH);
			// изменение модели освещения
			GL11.glMatrixMode(GL11.GL_PROJECTION);
			// настройка перспективы изображения
			GL11.glLoadIdentity();
			// The float cast avoids integer division: 800/600 gives 1.333 rather than 1.
			GLU.gluPerspective(45.0f, (float) w / h,
					0.1f, // глубина
					100.0f);
			GL11.glMatrixMode(GL11.GL_MODELVIEW);
			// вид модели
			GL11.glHint(GL11.GL_PERSPECTIVE_CORRECTION_HINT, GL11.GL_NICEST);
			// качество рисования
			GL11.glEnable(GL11.GL_BLEND);
			// настройка прозрачности
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
			// выбор типа прозрачности

			// splash rendering

			if (splash != null) {
				// The splash gets one frame, then a two second pause before the entities
				// initialize.
				splash.init();

				GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
				GL11.glLoadIdentity();
				splash.render();

				Display.update();

				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}
			}

			// loader rendering

			float step = 0;
			// Progress is step/count*100, so with 4 entities the loader sees 25, 50, 75, 100;
			// count stays 0 only without a loader, where no division happens.
			float count = 0;
			if (loader != null) {
				loader.init();
				count = this.entities.size();
			}
			// HashMap order, so entities are not initialized in the order they were added.
			for (Iterator it = this.entities.values().iterator(); it
					.hasNext();) {
				Entity current = (Entity) it.next();
				current.init();
				if (loader != null) {
					step++;
					GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
					GL11.glLoadIdentity();
					loader.render((step / count) * 100);
					Display.update();
				}
			}
			

			if (entity != null) {
				entity.enter();
			}
			
			System.gc();
			System.runFinalization();

			// run blocks until finished; the finally block shuts down even after an exception.
			run();
		} catch (Exception e) {
			Log.log(e);
		} finally {
			shutdown();
		}

		// A window close sets exitOnFinish, so closing always exits, while stop() honours setExit.
		if (exitOnFinish) {
			System.exit(0);
		}
	}

	public void run() {
		lastFpsTime = time();
		long lastTime = time();
		while (true) {
			if (finished) {
				break;
			}

			// Delta in milliseconds between iterations, including the 100 ms sleeps while
			// inactive.
			long delta = time() - lastTime;
			lastTime = time();

			if (Display.isCloseRequested()) {
				finished = true;
				exitOnFinish = true;
			} else if (Display.isActive()) {
				if (entity != null)
					entity.update(delta);
				Input.update();
				render();
				Display.sync(syncRate);
			} else {
				// While the window is inactive the entity is not updated; the loop only sleeps and
				// repaints when the window is visible or dirty.
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}

				if (Display.isVisible() || Display.isDirty()) {
					render();
				}
			}

			Display.update();
		}
	}
	
	public void stop() {
		finished = true;
	}

	private void render() {
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		GL11.glLoadIdentity();
		
		if (entity != null) {
			entity.render();
		}
		
		// fps
		
		if (showFPS) {
			// After more than 1000 ms, fps takes the frames counted, e.g. 60, and counting
			// restarts.
			if (time() - lastFpsTime > 1000) {
				lastFpsTime = time();
				fps = frameCount;
				frameCount = 0;
			}
			frameCount++;
			
			enterOrtho();

			GL11.glDisable(GL11.GL_TEXTURE_2D);
			// With the ortho origin at the top left, h - 10 puts the text near the bottom left.
			BitmapFont.get().drawString(fps + " FPS", 10, h - 10);
			GL11.glEnable(GL11.GL_TEXTURE_2D);

			leaveOrtho();
		}

	}

	// Ranks modes so the first after sorting is preferred; each frequency above 75 Hz adds a
	// 5000-fold penalty. E.g. same depth, 60 Hz vs 85 Hz: 25 - 425000 is negative, so 60 Hz comes
	// first. Otherwise, higher bit depth (×1000), then higher frequency, wins.
	public int compare(Object first, Object second) {
		DisplayMode mode1 = (DisplayMode) first;
		DisplayMode mode2 = (DisplayMode) second;
		int freq1 = mode1.getFrequency() > 75 ? mode1.getFrequency() * 5000 : 0;
		int freq2 = mode2.getFrequency() > 75 ? mode2.getFrequency() * 5000 : 0;
		return (mode2.getBitsPerPixel() - mode1.getBitsPerPixel()) * 1000
				+ (mode2.getFrequency() - mode1.getFrequency()) - (freq2 - freq1);
	}

	// Keeps modes of exactly w×h, sorts them with compare and returns the first; null if none
	// match or listing fails.
	private DisplayMode findDisplayMode(int w, int h) {
		try {
			DisplayMode[] availableModes = Display.getAvailableDisplayModes();
			ArrayList matchingModes = new ArrayList();
			for (int i = 0; i < availableModes.length; i++) {
				if (availableModes[i].getWidth() == w && availableModes[i].getHeight() == h) {
					matchingModes.add(availableModes[i]);
				}
			}
			if (matchingModes.size() == 0) {
				Log.log("request display mode for [" + w + "x" + h
						+ "] is not found!");
				return null;
			}
			DisplayMode[] sortedModes = (DisplayMode[]) matchingModes.toArray(new DisplayMode[0]);
			Arrays.sort(sortedModes, this);
			return sortedModes[0];
		} catch (LWJGLException e) {
			return null;
		}
	}

	private boolean setDisplayMode() {
		try {
			DisplayMode dm = this.findDisplayMode(w, h);
			// A missing mode ends the JVM here instead of returning false.
			if (dm == null) {
				Log.log("can't set display mode [" + w + "x" + h + "]. System exit.");
				System.exit(0);
			}
			Log.log("Setting display mode [" + w + "x" + h + "] ["
					+ dm.getFrequency() + "][" + dm.getBitsPerPixel() + "].");
			Display.setDisplayMode(dm);
			return true;
		} catch (LWJGLException e) {
			Log.log(e);
			return false;
		}
	}

	private static long time() {
		// Converts timer ticks to milliseconds, multiplying first to keep precision.
		return (Sys.getTime() * 1000) / Sys.getTimerResolution();
	}

	// Must be paired with leaveOrtho; it pushes attributes, the modelview and the projection
	// matrix, and leaves projection mode active with depth test and lighting off.
	public void enterOrtho() {
		GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_DEPTH_BUFFER_BIT); // Сохраняем флаги включения и параметры глубины.
		// Assumes modelview is the current mode, as render leaves it.
		GL11.glPushMatrix(); //  Сохраняем текущую матрицу сцены

		GL11.glLoadIdentity(); // Сброс матрицы сцены.
		GL11.glMatrixMode(GL11.GL_PROJECTION); // Режим работы с матрицей проецирования.
		GL11.glPushMatrix(); // Запоминаем текущую проекцию в буфере стека.
		GL11.glLoadIdentity(); // Сброс матрицы проецирования.
		GL11.glOrtho(0, w, h, 0, -1, 1); // 0,0 = верхний левый угол экрана.
		GL11.glDisable(GL11.GL_DEPTH_TEST); // Отключаем тест глубины
		GL11.glDisable(GL11.GL_LIGHTING);
	}

	public void leaveOrtho() {
		// Pops in reverse order: projection first, then modelview, then attributes.
		GL11.glPopMatrix(); // Извлекаем из стека проекционную матрицу
		GL11.glMatrixMode(GL11.GL_MODELVIEW); // Вернуться в режим MODELVIEW
		GL11.glPopMatrix(); // Извлекаем текущую матрицу из стека.
		GL11.glPopAttrib(); // Восстанавливаем сохраненные флаги и параметры глубины.
	}

	public void setTitle(String name) {
		Display.setTitle(name);
	}

	// On failure the field keeps its previous value and that value is returned.
	public boolean pickFullScreen(boolean fullscreen) {
		try {
			Display.setFullscreen(fullscreen);
			this.fullscreen = fullscreen;
		} catch (LWJGLException e) {
			Log.log("can't set fullscreen [" + fullscreen + "]. System exit.");
		}
		return this.fullscreen;
	}
	
	// Unknown names are ignored; a current entity must exist, since it gets leave() before the new
	// one gets enter().
	public void setEntity(String name) {
		Entity next = (Entity) entities.get(name);
		if (next == null) {
			return;
		}
		entity.leave();
		entity = next;
		entity.enter();
	}
	
	// The first entity added becomes current; a repeated name keeps the earlier entity in the map.
	public void addEntity(Entity entity) {
		if (this.entity == null) {
			this.entity = entity;
		}
		if (!this.entities.containsKey(entity.getName())) {
			this.entities.put(entity.getName(), entity);
		}
	}
	
	// Runs after the loop or a failure; the current entity leaves before the stores are destroyed.
	private void shutdown() {
		if (entity != null) {
			entity.leave();
		}
		TextureStore.get().destroy();
		SoundStore.get().destroy();
		BitmapFont.destroy();
		ObjStore.destroy();
		if (cursor != null) {
			try {
				Mouse.setNativeCursor(cursor);
			} catch (LWJGLException e) {
				Log.log("can't remove native cursor");
				Log.log(e);
			}
		}
		Display.destroy();
	}

	public void setLoader(EntityLoader loader) {
		this.loader = loader;
	}

	public void setSync(int sync) {
		this.syncRate = sync;
	}

	// Scales one image to 16 and 32 pixels and passes both to Display.setIcon.
	public void setIcon(String resource) {
		try {
			BufferedImage image = BufferedImageLoader.loadImage(resource);
			BufferedImage scaled16 = BufferedImageLoader.createImage(16, 16, BufferedImage.TYPE_INT_ARGB_PRE);
			BufferedImage scaled32 = BufferedImageLoader.createImage(32, 32, BufferedImage.TYPE_INT_ARGB_PRE);
			
			Graphics2D small = (Graphics2D) scaled16.getGraphics();
			small.drawImage(image, 0, 0, 16, 16, null);
			Graphics2D large = (Graphics2D) scaled32.getGraphics();
			large.drawImage(image, 0, 0, 32, 32, null);

			ByteBuffer[] icons = new ByteBuffer[2];
			icons[0] = TextureStore.get().convertImageData(scaled16, null, false);
			icons[1] = TextureStore.get().convertImageData(scaled32, null, false);
			Display.setIcon(icons);
		} catch (IOException e) {
			Log.log("can't find" + resource + "." + e);
		}
	}

	public void removeCursor() {
		try {
			BufferedImage image = BufferedImageLoader.createImage(16, 16, BufferedImage.TYPE_INT_ARGB_PRE);
			ByteBuffer buffer = TextureStore.get().convertImageData(image, null, false);
			// Uses an image with nothing drawn on it, hotspot (1, 15); the previous native cursor
			// is saved for shutdown.
			Cursor customCursor = new Cursor(image.getWidth(), image.getHeight(), 1, image.getHeight() - 1, 1,
					buffer.asIntBuffer(), null);
			cursor = Mouse.getNativeCursor();
			Mouse.setNativeCursor(customCursor);
		} catch (LWJGLException e) {
			Log.log("can't remove native cursor");
			Log.log(e);
		}
	}
	
	// Requires a current entity, or this throws.
	public String getEntity() {
		return entity.getName();
	}

	public void setExit(boolean b) {
		exitOnFinish = b;
	}

	public void setSplash(Splash splash) {
		this.splash = splash;
	}
}
