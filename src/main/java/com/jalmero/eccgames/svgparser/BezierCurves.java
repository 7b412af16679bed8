/*
 * Samples a cubic Bézier curve given by the first four entries of p at steps evenly spaced
 * parameter values, using forward differencing so that each point costs only vector additions. It
 * returns null when steps is 0; otherwise point k is at t = k/steps, so p[0] comes first and p[3]
 * (t = 1) is left out.
 */
package com.jalmero.eccgames.svgparser;

import com.badlogic.gdx.math.Vector2;

public class BezierCurves {
	
	public static Vector2[] calculate_bezier(Vector2[] p, int steps) {
        float u, u2;
        if (0 == steps) return null;
        u = 1.f/steps;
        u2 = u*u;
        Vector2 f, fd, fdd, fddd, fdd_per_2, fddd_per_2, fddd_per_6;
        f = p[0].cpy();

        fd = p[1].cpy().sub(p[0]).scl(3.0f * u);
        fdd_per_2 = p[0].cpy().add(p[1].cpy().scl(-2.0f)).add(p[2]).scl(3.0f * u2);
        fddd_per_2 = p[1].cpy().sub(p[2]).scl(3.0f).add(p[3]).sub(p[0]).scl(3.0f * u2 * u);
        fddd = fddd_per_2.cpy().add(fddd_per_2);
        fdd = fdd_per_2.cpy().add(fdd_per_2);
        fddd_per_6 = fddd_per_2.cpy().scl((1.0f / 3.0f));

        Vector2[] ret = new Vector2[steps];
        int loop;

        // Each stored point is a fresh copy, because fd, fdd and fdd_per_2 are updated in place
        // after the first difference of the next point has been added.
        for (loop = 0; loop < steps; loop++) {
            ret[loop] = f;
            f = f.cpy().add(fd).add(fdd_per_2).add(fddd_per_6);
            fd = fd.add(fdd).add(fddd_per_2);
            fdd = fdd.add(fddd);
            fdd_per_2 = fdd_per_2.add(fddd_per_2);
        }

        return ret;
    }
	
}
