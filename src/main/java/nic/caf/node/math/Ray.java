package nic.caf.node.math;

import nic.caf.util.Tuple3;

import org.lwjgl.opengl.GL11;

public class Ray extends Segment {

    /** Default ray length */
    public static final float DEFAULT_LENGTH = 2f;

    /** Epsilon used to compare against zero */
    public static final float SMALL_NUM = 0.0000001f;

    /** How far from ori in units of dir the ray goes. */
    public float len;

    /**
     * dir is given as a second point and is turned in place into the unit direction from ori to it.
     * The caller's tuple is therefore modified, and len is the distance between the two.
     */
    public Ray(Tuple3 ori, Tuple3 dir) {
        this.ori = ori;
        this.dir = dir;
        this.dir.sub(ori);
        len = this.dir.length();
        this.dir.scale(1 / len);
    }

    public Ray(Tuple3 ori, Tuple3 dir, float len) {
        // Here dir is stored as given. A len of zero or less leaves len at 0.
        super(ori, dir);
        if (len > 0) this.len = len;
    }

    /**
     * ori and dir are updated in place, so both must already exist. As in Ray(ori, point), dir
     * becomes the unit direction towards the second point and len the distance.
     */
    public void set(float origx, float origy, float origz, float dirx, float diry, float dirz) {
        ori.set(origx, origy, origz);
        dir.set(dirx, diry, dirz);
        dir.sub(ori);
        len = dir.length();
        dir.scale(1 / len);
    }

    public void renderGeometry() {
        // Render using direction
        GL11.glBegin(GL11.GL_LINES);
        GL11.glVertex3f(ori.x, ori.y, ori.z);
        GL11.glVertex3f(ori.x + dir.x * len, ori.y + dir.y * len, ori.z + dir.z * len);
        GL11.glEnd();
    }

    /**
     * Intersects the ray with a triangle defined by the provided vertices.
     *
     * @return the point a which the ray intersects the triangle or null if it does not.
     */
    public Tuple3 intersectTriangle(Tuple3 p0, Tuple3 p1, Tuple3 p2) {

        // find vectors for two edges sharing V0
        Tuple3 u = p1.copy();
        u.sub(p0);
        Tuple3 v = p2.copy();
        v.sub(p0);

        // find normal of triangle
        Tuple3 n = u.cross(v);

        // check for degenerate triangle
        if (!n.isNonZero()) {
            System.out.println("triangle is degenerate");
            return null;
        }

        // ray direction vector
        Tuple3 rayDir = dir.copy();

        Tuple3 w = ori.copy();
        w.sub(p0);

        // params to calc ray-plane intersect
        float a = -n.dot(w);
        float b = n.dot(rayDir);

        // Only a ray parallel to the plane (b near zero) is turned away here; it may meet the
        // triangle from either side.
        if (Math.abs(b) < SMALL_NUM) {
            if (a == 0) {// ray  lies in triangle plane
                System.out.println("ray is parallel to triangle plane, ray lies in triangle plane");
            } else {// ray disjoint from plane
                System.out.println("ray is parallel to triangle plane, ray disjoint from plane");
            }
            return null;
        }
        // get intersect point of ray with triangle plane

        float r = a / b;
        // A negative r means the plane lies behind ori.
        if (r < 0f) { //ray goes away from triangle
            System.out.println("ray goes away from triangle");
            return null; // => no intersect
        }

        // intect point of ray and plane
        rayDir.scale(r);
        Tuple3 I;
        I = ori.copy();
        I.add(rayDir);

        // is I inside T?
        float uu, uv, vv, wu, wv, D;
        uu = u.dot(u);
        uv = u.dot(v);
        vv = v.dot(v);
        w = I.copy();
        w.sub(p0);
        wu = w.dot(u);
        wv = w.dot(v);
        // Zero only for a degenerate triangle, which was rejected above, so the divisions are
        // defined.
        D = uv * uv - uu * vv;

        // get and test parametric coords
        float s, t;
        s = (uv * wv - vv * wu) / D;
        if (s < 0f || s > 1f) {// I is outside T
            System.out.println("I is outside T, 1");
            return null;
        }
        t = (uv * wu - uu * wv) / D;
        if (t < 0f || (s + t) > 1f) {// I is outside T
            System.out.println("I is outside T, 2");
            return null;
        }

        return I; // I is in T
    }
}
