/*
 * Checks that calculate_bezier samples a cubic curve at t = i / segments from the start without
 * its end point, returns distinct points apart from the input, leaves the input unchanged and
 * returns null for zero segments.
 */
package com.jalmero.eccgames.rith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.math.Vector2;
import com.jalmero.eccgames.svgparser.BezierCurves;

import org.junit.Test;

/** The level parser's cubic Bezier points. */
public class BezierCurvesTest {

	@Test
	public void stepsPointsFromTheStartLeavingTheInputAlone() {
		Vector2[] p = { new Vector2(0, 0), new Vector2(1, 2), new Vector2(3, 2), new Vector2(4, 0) };
		Vector2[] c = BezierCurves.calculate_bezier(p, 4);
		// At t = 0.25 the weights are 0.421875, 0.421875, 0.140625 and 0.015625, so x = 0.421875 +
		// 0.421875 + 0.0625 = 0.90625; t = 1, the point (4, 0), is not among the four.
		float[][] expected = { { 0, 0 }, { 0.90625f, 1.125f }, { 2, 1.5f }, { 3.09375f, 1.125f } };
		assertEquals(4, c.length);
		for (int i = 0; i < 4; i++) {
			assertEquals("x " + i, expected[i][0], c[i].x, 1e-4f);
			assertEquals("y " + i, expected[i][1], c[i].y, 1e-4f);
			for (int j = 0; j < i; j++)
				assertNotSame(c[j], c[i]);
		}
		float[][] input = { { 0, 0 }, { 1, 2 }, { 3, 2 }, { 4, 0 } };
		for (int i = 0; i < 4; i++) {
			assertEquals(input[i][0], p[i].x, 0);
			assertEquals(input[i][1], p[i].y, 0);
		}
		assertNotSame(p[0], c[0]);
		assertNull(BezierCurves.calculate_bezier(p, 0));
	}
}
