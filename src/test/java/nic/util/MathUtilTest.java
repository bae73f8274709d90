/*
 * Checks MathUtil's sine and cosine at known angles, including negative ones, its rounding, sign
 * and bit helpers, and that its random helpers stay in range and pick each list element often
 * enough.
 */
package nic.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MathUtilTest {

	@Test
	public void sineAndCosineTables() {
		assertEquals(1f, MathUtil.getSin(90f), 1e-6);
		assertEquals(-1f, MathUtil.getCos(180f), 1e-6);
		assertEquals(-0.5f, MathUtil.getSin(-30f), 1e-6);
		// -359.5 degrees is a negative angle near a full turn and off a whole degree, compared
		// with Math.cos to within 1e-6.
		assertEquals(Math.cos(Math.toRadians(359.5)), MathUtil.getCos(-359.5f), 1e-6);
	}

	@Test
	public void ceilAndFloorKeepWholeNumbers() {
		assertEquals(2, MathUtil.ceil(2.0f));
		assertEquals(3, MathUtil.ceil(2.1f));
		// ceil rounds toward positive infinity, so -2.5 gives -2, and floor toward negative
		// infinity, so -2.5 gives -3; whole numbers stay as they are.
		assertEquals(-2, MathUtil.ceil(-2.5f));
		assertEquals(0, MathUtil.ceil(0f));
		assertEquals(-2, MathUtil.floor(-2.0f));
		assertEquals(-3, MathUtil.floor(-2.5f));
		assertEquals(2, MathUtil.floor(2.7f));
	}

	@Test
	public void signBitsAndPowersOfTwo() {
		assertEquals(-1, MathUtil.sign(-3));
		assertEquals(0, MathUtil.sign(0.0));
		assertEquals(1, MathUtil.sign((short) 7));
		assertTrue(MathUtil.isPowerOfTwo(64));
		assertFalse(MathUtil.isPowerOfTwo(96));
		assertEquals(3, MathUtil.getBitCount(7));
		assertEquals(0, MathUtil.getBitCount(-1));
	}

	@Test
	public void randomHelpersStayInRange() {
		List<String> list = Arrays.asList("a", "b", "c");
		boolean sawMax = false;
		for (int i = 0; i < 500; i++) {
			// Both int bounds are inclusive; sawMax shows 5 comes up within the 500 draws, while
			// the float range excludes 2.
			int value = MathUtil.random(3, 5);
			assertTrue(value >= 3 && value <= 5);
			sawMax |= value == 5;
			float f = MathUtil.random(1f, 2f);
			assertTrue(f >= 1f && f < 2f);
			assertTrue(list.contains(MathUtil.random(list)));
			// randomSign gives +1 or -1, never 0.
			assertEquals(1, Math.abs(MathUtil.randomSign()));
		}
		assertTrue(sawMax);

		int first = 0, last = 0;
		for (int i = 0; i < 6000; i++) {
			Object picked = MathUtil.random(list);
			first += "a".equals(picked) ? 1 : 0;
			last += "c".equals(picked) ? 1 : 0;
		}
		// about 2000 each when every pick is equally likely, 1500 when the ends get half a chance
		assertTrue(first > 1750 && last > 1750);
		assertTrue(MathUtil.chance(1f));
		assertFalse(MathUtil.chance(-1f));
	}

	@Test
	public void shuffleKeepsTheElements() {
		Integer[] values = { 1, 2, 3, 4, 5, 6, 7, 8 };
		// Only the set of elements is checked, not that the order changed.
		MathUtil.shuffles(values);
		Integer[] sorted = values.clone();
		Arrays.sort(sorted);
		assertArrayEquals(new Integer[] { 1, 2, 3, 4, 5, 6, 7, 8 }, sorted);
	}
}
