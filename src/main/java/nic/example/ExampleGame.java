/*
 * Starts the engine with one Entity and shows how a game uses it. main registers the entity with
 * the Screen singleton and starts it. init builds a root Group holding a Camera, which holds one
 * orange pyramid, plus a Panel holding a label, a text field and a button. update passes each
 * frame's delta to the camera and the panel. render draws the world first, then the panel in
 * orthographic mode on top of it. The three fields are set only in init, so update and render need
 * init to have run first.
 */
package nic.example;

import nic.caf.attribute.Color4f;
import nic.caf.node.Camera;
import nic.caf.node.Geometry;
import nic.caf.node.Group;
import nic.caf.node.buffer.BufferFactory;
import nic.caf.node.buffer.IndexedTriangleBuffer;
import nic.caf.node.buffer.RenderableBuffer;
import nic.caf.node.buffer.TriangleBuffer;
import nic.caf.util.Tuple2;
import nic.caf.util.Tuple3;
import nic.ui.Button;
import nic.ui.Container;
import nic.ui.Label;
import nic.ui.Panel;
import nic.ui.TextField;
import nic.ui.font.TrueTypeFont;
import nic.util.Log;
import nic.window.Screen;
import nic.window.abstracts.Entity;

import org.lwjgl.opengl.GL11;

/**
 * The start: one Entity with a small scene and a panel of widgets, the way a game uses the engine.
 * W/A/S/D move, the wheel zooms, the right mouse button turns the view.
 */
public class ExampleGame implements Entity {

	/** A pyramid, three points a triangle, counter-clockwise seen from outside. */
	private static final float[][] PYRAMID = {
			{ -0.1f, 0, 0.1f }, { 0.1f, 0, 0.1f }, { 0, 0.15f, 0 },
			{ 0.1f, 0, 0.1f }, { 0.1f, 0, -0.1f }, { 0, 0.15f, 0 },
			{ 0.1f, 0, -0.1f }, { -0.1f, 0, -0.1f }, { 0, 0.15f, 0 },
			{ -0.1f, 0, -0.1f }, { -0.1f, 0, 0.1f }, { 0, 0.15f, 0 },
			{ -0.1f, 0, 0.1f }, { -0.1f, 0, -0.1f }, { 0.1f, 0, -0.1f },
			{ -0.1f, 0, 0.1f }, { 0.1f, 0, -0.1f }, { 0.1f, 0, 0.1f } };

	private Group world;
	private Camera camera;
	private Panel panel;

	public static void main(String[] args) {
		Screen screen = Screen.get();
		screen.setTitle("nic example");
		screen.addEntity(new ExampleGame());
		screen.start();
	}

	public void init() {
		world = new Group();
		camera = new Camera();
		world.addChild(camera);
		// The pyramid is a child of the camera, so it is drawn inside the camera's render, under
		// whatever transforms the camera applies.
		camera.addChild(new Shape(createPyramid()));

		// One font serves all three widgets, so they share its size and its dark blue text colour.
		TrueTypeFont font = new TrueTypeFont("DejaVuSans.ttf", TrueTypeFont.PLAIN, 16, new Color4f(0.1f, 0.1f, 0.3f, 1));
		panel = new Panel(10, 10, 320, 100);
		panel.setBackgroundColor(new Color4f(0.8f, 0.8f, 0.8f, 1));
		panel.add(new Label("W/A/S/D move, the wheel zooms,\nthe right mouse button turns", font), Container.TOP_LEFT, 5, 5);
		// The anonymous subclass overrides doAction to log the field's current text; Button below
		// does the same with a fixed message.
		TextField field = new TextField(font) {
			public void doAction() {
				Log.log("text field: " + getText());
			}
		};
		panel.add(field, Container.BOTTOM_LEFT, 5, 5);
		Button button = new Button("Send", font) {
			public void doAction() {
				Log.log("button pressed");
			}
		};
		button.setBackgroundColor(new Color4f(0.6f, 0.7f, 0.9f, 1));
		panel.add(button, Container.BOTTOM_RIGHT, -5, 5);
	}

	/**
	 * The factory gives an indexed VBO buffer, or a display list buffer where VBOs are missing.
	 */
	private static RenderableBuffer createPyramid() {
		// The factory picks the buffer kind at run time, so both branches below must add the same
		// 18 points in the same order.
		RenderableBuffer buffer = BufferFactory.createRenderableBuffer();
		// Every point shares one upward normal and the texture coordinate (0, 0); Shape draws with
		// texturing off, so the coordinate is never sampled.
		Tuple3 normal = new Tuple3(0, 1, 0);
		Tuple2 texture = new Tuple2(0, 0);
		// Any buffer that is not indexed is cast to TriangleBuffer in the else branch.
		if (buffer instanceof IndexedTriangleBuffer) {
			IndexedTriangleBuffer indexed = (IndexedTriangleBuffer) buffer;
			indexed.startSet();
			// Point i gets index i, so no point is shared and the index list repeats the point
			// order 0 to 17.
			for (int i = 0; i < PYRAMID.length; i++) {
				indexed.addPoint(new Tuple3(PYRAMID[i][0], PYRAMID[i][1], PYRAMID[i][2]), normal, texture);
				indexed.addPointIndex(i);
			}
			indexed.endSet();
			// commit comes after endSet has closed set 0, the only set, which Shape later draws
			// with render(0).
			indexed.commit();
		} else {
			TriangleBuffer triangles = (TriangleBuffer) buffer;
			triangles.startSet();
			for (int i = 0; i < PYRAMID.length; i++) {
				triangles.addPoint(new Tuple3(PYRAMID[i][0], PYRAMID[i][1], PYRAMID[i][2]), normal, texture);
			}
			triangles.endSet();
			triangles.commit();
		}
		return buffer;
	}

	/**
	 * The camera reads the keys and mouse here; Input itself is refreshed by Screen's loop, not by
	 * this method.
	 */
	public void update(long delta) {
		camera.update(delta);
		panel.update(delta);
	}

	public void render() {
		world.render();

		// The ortho pass comes after the world so the panel covers the scene; the push and pop
		// keep the panel's matrix changes out of the next frame's world.
		Screen.get().enterOrtho();
		GL11.glPushMatrix();
		panel.render();
		GL11.glPopMatrix();
		Screen.get().leaveOrtho();
	}

	public void enter() {
	}

	public void leave() {
	}

	public String getName() {
		return "example";
	}

	/** Draws one set of a buffer, untextured. */
	private static class Shape extends Geometry {
		private final RenderableBuffer buffer;

		Shape(RenderableBuffer buffer) {
			this.buffer = buffer;
		}

		public void renderGeometry() {
			// glColor3f replaces whatever colour a Group's Color attribute bound, so the pyramid
			// stays orange; texturing is switched back on afterwards for the nodes drawn later.
			GL11.glDisable(GL11.GL_TEXTURE_2D);
			GL11.glColor3f(0.9f, 0.5f, 0.1f);
			buffer.render(0);
			GL11.glEnable(GL11.GL_TEXTURE_2D);
		}
	}
}
