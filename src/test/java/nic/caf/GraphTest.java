/*
 * Checks the scene graph in a live GL window that openWindow opens once for the class. Probe is a
 * Geometry that records the modelview matrix, colour and texture binding it is drawn under, and it
 * is the leaf each test renders or inspects. The tests cover how Groups bind their attributes
 * around their children and restore them afterwards, how nodes are named and registered in
 * NodeStore, how a geometry finds the Groups above it, and the Rotate, Scale and Translate
 * helpers. Each test loads the identity matrix before it reads a matrix.
 */
package nic.caf;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.FloatBuffer;
import java.util.Arrays;

import nic.GL;
import nic.caf.attribute.Color4f;
import nic.caf.attribute.Material;
import nic.caf.attribute.Rotate;
import nic.caf.attribute.Scale;
import nic.caf.attribute.Translate;
import nic.caf.node.Camera;
import nic.caf.node.Geometry;
import nic.caf.node.Group;
import nic.caf.node.NodeStore;
import nic.texture.Texture;
import nic.util.Log;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class GraphTest {

	/** Keeps the modelview matrix, colour and texture that it is rendered under. */
	static class Probe extends Geometry {
		final FloatBuffer matrix = BufferUtils.createFloatBuffer(16);
		/**
		 * Sixteen floats, because LWJGL's glGetFloat checks for room for 16 values; only the first
		 * four hold the colour.
		 */
		final FloatBuffer color = BufferUtils.createFloatBuffer(16);
		int texture;

		public void renderGeometry() {
			GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, matrix);
			GL11.glGetFloat(GL11.GL_CURRENT_COLOR, color);
			texture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
		}
	}

	@BeforeClass
	public static void openWindow() throws Exception {
		GL.open();
	}

	@Test
	public void groupsBindTheirAttributesAroundTheirChildren() {
		Group outer = new Group();
		Group inner = new Group();
		Probe probe = new Probe();
		outer.addChild(inner);
		inner.addChild(probe);
		((Translate) outer.getAttribute("Translate")).set(1, 2, 3);
		((Rotate) outer.getAttribute("Rotate")).set(0, 0, 90);
		((Scale) inner.getAttribute("Scale")).set(2, 2, 2);
		((Color4f) inner.getAttribute("Color")).g = 0.5f;
		// A freshly generated texture name, so a non-zero binding inside the probe shows that
		// Material bound it.
		Texture texture = new Texture(GL11.GL_TEXTURE_2D, GL11.glGenTextures());
		((Material) inner.getAttribute("Material")).set(texture);

		GL11.glLoadIdentity();
		outer.render();
		// translate first, so the turn and the scale apply inside the moved frame
		assertEquals(2, probe.matrix.get(1), 1e-6);
		// The matrix is column-major, so elements 12 to 14 hold the translation (1, 2, 3),
		// untouched by the later turn and scale; element 1 is sin 90 = 1 times the scale 2.
		assertEquals(1, probe.matrix.get(12), 1e-6);
		assertEquals(2, probe.matrix.get(13), 1e-6);
		assertEquals(3, probe.matrix.get(14), 1e-6);
		// Green is the only component changed from the default white Color4f, so the probe sees
		// 0.5 there.
		assertEquals(0.5f, probe.color.get(1), 0.01);
		assertTrue(probe.texture != 0);

		FloatBuffer after = BufferUtils.createFloatBuffer(16);
		GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, after);
		// After render the translation is back to 0, so the groups pop whatever they pushed.
		assertEquals(0, after.get(12), 0);
	}

	@Test
	public void namesStoreAndTree() {
		// The id is read before the Group is constructed, so the new group takes the current value
		// as its id.
		int groupId = NodeStore.lastGroupId;
		Group group = new Group();
		Probe probe = new Probe();
		group.addChild(probe);
		assertEquals("Group(" + groupId + ")", group.getName());
		assertSame(group, NodeStore.NODES.get(group.getName()));
		assertTrue(probe.getName().startsWith("Probe("));
		assertSame(probe, NodeStore.NODES.get(probe.getName()));
		assertEquals(Arrays.asList(probe), group.getChilds());
		assertSame(group, probe.getParent());
		assertTrue(group.isRoot());
		assertFalse(probe.isRoot());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// print writes through Log, so its output is captured here to check that a parent is
		// printed before its child.
		Log.setOutputStream(new PrintStream(out, true));
		group.print();
		Log.setOutputStream(null);
		String printed = out.toString();
		assertTrue(printed.indexOf(group.getName()) < printed.indexOf(probe.getName()));
	}

	@Test
	public void geometryFindsTheGroupsAboveIt() {
		Probe alone = new Probe();
		// A geometry with no parent gets null, not an empty list.
		assertNull(alone.getGroups());

		Group outer = new Group();
		Group inner = new Group();
		Camera camera = new Camera();
		Probe probe = new Probe();
		outer.addChild(inner);
		inner.addChild(camera);
		camera.addChild(probe);
		// Nearest first, and the Camera between the probe and the inner group is not listed.
		assertEquals(Arrays.asList(inner, outer), probe.getGroups());
	}

	@Test
	public void attributesApplyTheirTransforms() {
		FloatBuffer matrix = BufferUtils.createFloatBuffer(16);
		Rotate rotate = new Rotate();
		rotate.set(0, 90, 0);
		GL11.glLoadIdentity();
		// The y factor of -1 makes a -90 degree turn about y, whose first column is (0, 0, 1), so
		// element 2 is 1; a +90 degree turn would give -1.
		rotate.rotate(1, -1, 1);
		GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, matrix);
		assertEquals(1, matrix.get(2), 1e-6);

		Scale scale = new Scale();
		GL11.glLoadIdentity();
		scale.scale(1, 1, -1);
		GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, matrix);
		// A new Scale is unit, so the factor -1 on z leaves -1 in element 10.
		assertEquals(-1, matrix.get(10), 0);

		Translate translate = new Translate();
		translate.set(1, 2, 3);
		GL11.glLoadIdentity();
		translate.translate(1, 1, -1);
		GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, matrix);
		// Translate z of 3 times the factor -1 gives -3 in element 14.
		assertEquals(-3, matrix.get(14), 0);
		// Identity is restored so the next test does not inherit the translation.
		GL11.glLoadIdentity();
	}
}
