/*
 * Checks the math helpers: Bounds over points and a Scale, Ray against a triangle, the lines that
 * Segment and Ray draw, Picker reading back a drawn point, and the GL state set by Light and Fog.
 * The window from openWindow is shared by the class, so the drawing tests set their own projection
 * and modelview, and the tests switch off depth testing and fog and reset the clear colour when
 * they finish.
 */
package nic.caf.node.math;

import static org.junit.Assert.*;

import java.nio.FloatBuffer;

import nic.GL;
import nic.caf.attribute.Scale;
import nic.caf.util.Tuple3;
import nic.caf.util.Tuple4;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;

public class MathTest {

	@BeforeClass
	public static void openWindow() throws Exception {
		GL.open();
	}

	@Test
	public void boundsOfPointsScaled() {
		Bounds bounds = new Bounds();
		bounds.setToBounds(new Tuple3(3, 1, 4));
		// Each setToBounds call grows the bounds by one point, and the Scale is applied after both
		// points.
		bounds.setToBounds(new Tuple3(0, -2, 1));
		Scale scale = new Scale();
		scale.set(2, 3, 4);
		bounds.scale(scale);
		assertEquals(3, bounds.getUpper(), 0);
		assertEquals(-6, bounds.getLower(), 0);
		assertEquals(15, bounds.getRadius(), 1e-5);

		Bounds onAxis = new Bounds();
		onAxis.setToBounds(new Tuple3(0, 5, 0));
		onAxis.scale(scale);
		assertEquals(0, onAxis.getUpper(), 0);
	}

	@Test
	public void rayMeetsATriangleFromEitherSide() {
		// The triangle lies in the z = 0 plane and winds counter-clockwise when seen from +z.
		Tuple3 p0 = new Tuple3(0, 0, 0), p1 = new Tuple3(1, 0, 0), p2 = new Tuple3(0, 1, 0);
		Tuple3 front = new Ray(new Tuple3(0.2f, 0.2f, 1), new Tuple3(0.2f, 0.2f, 0)).intersectTriangle(p0, p1, p2);
		assertEquals(0.2f, front.x, 1e-6);
		assertEquals(0.2f, front.y, 1e-6);
		assertEquals(0f, front.z, 1e-6);
		// A ray from behind also hits, so the test is two-sided.
		Tuple3 behind = new Ray(new Tuple3(0.2f, 0.2f, -1), new Tuple3(0.2f, 0.2f, 0)).intersectTriangle(p0, p1, p2);
		assertEquals(0f, behind.z, 1e-6);

		// (0.8, 0.8) has x + y > 1, so it lies outside the triangle.
		assertNull(new Ray(new Tuple3(0.8f, 0.8f, 1), new Tuple3(0.8f, 0.8f, 0)).intersectTriangle(p0, p1, p2));
		// The second point is farther from the plane than the first, so the ray points away and
		// misses, unlike an unbounded line.
		assertNull(new Ray(new Tuple3(0.2f, 0.2f, 1), new Tuple3(0.2f, 0.2f, 2)).intersectTriangle(p0, p1, p2));
		// A ray parallel to the plane has no hit.
		assertNull(new Ray(new Tuple3(0, 0, 1), new Tuple3(1, 0, 1)).intersectTriangle(p0, p1, p2));
		// All three points lie on the x axis, so the triangle has no area and gives no hit.
		assertNull(new Ray(new Tuple3(0, 0, 1), new Tuple3(0, 0, 0)).intersectTriangle(p0, p1, new Tuple3(2, 0, 0)));
	}

	@Test
	public void rayAndSegmentRenderAndPickerFindsTheDrawnPoint() {
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		GLU.gluPerspective(45, 800f / 600f, 0.1f, 100);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glLoadIdentity();
		// The eye is 2 units in front of z = 0 and looks down -z.
		GL11.glTranslatef(0, 0, -2);
		GL11.glEnable(GL11.GL_DEPTH_TEST);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		GL11.glColor3f(1, 1, 1);

		new Segment(new Tuple3(-1, 0.5f, 0), new Tuple3(1, 0.5f, 0)).render();
		new Ray(new Tuple3(-0.5f, -0.5f, 0), new Tuple3(0, -0.5f, 0)).render();
		// The column at x 400 over the upper half crosses the segment at y 0.5.
		assertTrue(GL.countLit(400, 300, 1, 300) > 0);
		assertTrue(GL.countLit(300, 0, 1, 300) > 0);
		assertTrue("the ray ends at its second point", GL.countLit(390, 0, 1, 300) > 0);
		// At x 500 the lower half stays dark, since the ray is drawn only to its second point at x
		// 0.
		assertFalse(GL.countLit(500, 0, 1, 300) > 0);

		GL11.glBegin(GL11.GL_TRIANGLES);
		GL11.glVertex3f(-0.5f, -0.4f, 0.25f);
		GL11.glVertex3f(0.5f, -0.4f, 0.25f);
		GL11.glVertex3f(0, 0.4f, 0.25f);
		GL11.glEnd();
		// Depth testing is on, so the centre pixel's depth comes from the triangle; the point
		// comes back in the triangle's own coordinates, z 0.25, not in eye space, where z would be
		// -1.75.
		FloatBuffer picked = Picker.pick(400, 300);
		assertEquals(0, picked.get(0), 0.01);
		assertEquals(0, picked.get(1), 0.01);
		assertEquals(0.25f, picked.get(2), 0.01);
		GL11.glDisable(GL11.GL_DEPTH_TEST);
	}

	@Test
	public void lightAndFogSetTheirState() {
		FloatBuffer values = BufferUtils.createFloatBuffer(16);
		Light light = new Light();
		light.setDiffuseColor(new Tuple4(0.25f, 0.5f, 0.75f, 1));
		light.setPosition(new Tuple4(0, 1, 0, 0));
		light.setLinear(0.5f);
		// GL transforms a light position by the current modelview, so identity keeps the stored
		// position at (0, 1, 0, 0).
		GL11.glLoadIdentity();
		light.bind(GL11.GL_LIGHT1);
		assertTrue(GL11.glIsEnabled(GL11.GL_LIGHT1));
		GL11.glGetLight(GL11.GL_LIGHT1, GL11.GL_DIFFUSE, values);
		assertEquals(0.5f, values.get(1), 0);
		GL11.glGetLight(GL11.GL_LIGHT1, GL11.GL_POSITION, values);
		assertEquals(1f, values.get(1), 0);
		GL11.glGetLight(GL11.GL_LIGHT1, GL11.GL_LINEAR_ATTENUATION, values);
		assertEquals(0.5f, values.get(0), 0);

		Fog.defineFog();
		Fog.enable();
		assertTrue(GL11.glIsEnabled(GL11.GL_FOG));
		assertEquals(GL11.GL_LINEAR, GL11.glGetInteger(GL11.GL_FOG_MODE));
		GL11.glGetFloat(GL11.GL_FOG_END, values);
		// defineFog sets linear fog that ends at 2 and a clear colour whose red is 0.5.
		assertEquals(2f, values.get(0), 0);
		GL11.glGetFloat(GL11.GL_COLOR_CLEAR_VALUE, values);
		assertEquals(0.5f, values.get(0), 0);
		Fog.setFogMode(Fog.EXP2);
		assertEquals(GL11.GL_EXP2, GL11.glGetInteger(GL11.GL_FOG_MODE));
		// An unknown mode such as 9 leaves the previous mode, EXP2, in place.
		Fog.setFogMode(9);
		assertEquals(GL11.GL_EXP2, GL11.glGetInteger(GL11.GL_FOG_MODE));
		Fog.disable();
		assertFalse(GL11.glIsEnabled(GL11.GL_FOG));
		GL11.glClearColor(0, 0, 0, 0);
	}
}
