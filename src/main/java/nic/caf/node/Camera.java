/*
 * Free-look camera node whose state lives only in static fields, so every Camera instance shares
 * and resets the same values. update reads keyboard, mouse and scroll input to change the global
 * x/z position, yaw, pitch and zoom distance. render then applies the zoom offset and rotation,
 * optionally draws the three axis rays with labels, applies the global position and renders the
 * children. moveTo steps the same global position toward a target on each call, and
 * translateGlobal sets translating whenever a step actually moves.
 */
package nic.caf.node;

import nic.caf.Graph;
import nic.caf.attribute.Rotate;
import nic.caf.attribute.Translate;
import nic.caf.node.math.Ray;
import nic.caf.util.Tuple3;
import nic.input.Input;
import nic.ui.font.BitmapFont;
import nic.util.MathUtil;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

public class Camera extends Graph {

    /**
     * Camera-local offset; its z component is the zoom distance, negated at render.
     */
    public static final Translate LOCAL_TRANSLATE = new Translate();

    /**
     * Pitch in x and yaw in y, in degrees.
     */
    public static final Rotate LOCAL_ROTATE = new Rotate();

    /**
     * Position on the ground plane; this class only changes its x and z.
     */
    public static final Translate GLOBAL_TRANSLATE = new Translate();

    /**
     * Zoom limits for LOCAL_TRANSLATE z; speed_Factor divides keyboard movement.
     */
    public static float min_Distance = 0.2f;
    public static float max_Distance = 0.8f;
    public static float speed_Factor = 5000f;

    public static boolean showCartesian = true;
    public static boolean keyboardControlEnabled = true;
    public static boolean mouseControlEnabled = true;

    public static Ray rayX;
    public static Ray rayY;
    public static Ray rayZ;

    /**
     * Set when a step moved the position; cleared only when keyboard control finds none of W, S,
     * A, D held.
     */
    public static boolean translating;

    /**
     * Each construction overwrites the shared offset, angles and axis rays.
     */
    public Camera() {
        Camera.LOCAL_TRANSLATE.set(0.0f, -0.05f, 0.5f);
        Camera.LOCAL_ROTATE.set(45f, 45f, 0f);

        //default zentrum x/z/(y)
        final Tuple3 t = new Tuple3(0, 0, 0);

        // axis rays from the origin
        Camera.rayX = new Ray(t, new Tuple3(1, 0, 0));        
        Camera.rayY = new Ray(t, new Tuple3(0, 1, 0));
        Camera.rayZ = new Ray(t, new Tuple3(0, 0, 1));
    }

    /**
     * time scales keyboard movement: with a sine of 1 and time 16, W moves 16 / 5000 = 0.0032
     * units.
     */
    public void update(final float time) {

        if (Camera.keyboardControlEnabled) {
            // The else-if chain handles one key per call, W first, then S, A and D.
            if (Input.isKeyDown(Keyboard.KEY_W)) {
                translateGlobal(
                        +(MathUtil.getSin(normalizeYaw()) * time) / Camera.speed_Factor, +(MathUtil.getCos(normalizeYaw()) * time) / Camera.speed_Factor);
            } else if (Input.isKeyDown(Keyboard.KEY_S)) {
                translateGlobal(
                        -(MathUtil.getSin(normalizeYaw()) * time) / Camera.speed_Factor, -(MathUtil.getCos(normalizeYaw()) * time) / Camera.speed_Factor);
            } else if (Input.isKeyDown(Keyboard.KEY_A)) {
                translateGlobal(
                        +(MathUtil.getCos(normalizeYaw()) * time) / Camera.speed_Factor, -(MathUtil.getSin(normalizeYaw()) * time) / Camera.speed_Factor);
            } else if (Input.isKeyDown(Keyboard.KEY_D)) {
                translateGlobal(
                        -(MathUtil.getCos(normalizeYaw()) * time) / Camera.speed_Factor, +(MathUtil.getSin(normalizeYaw()) * time) / Camera.speed_Factor);
            } else {
                Camera.translating = false;
            }
        }

        if (Camera.mouseControlEnabled) {

            // With mouse button 1 held, horizontal motion turns yaw by half a degree per unit of
            // mouse movement and vertical motion changes pitch, clamped to 0..90.
            if (Input.isMouseDown(1)) {
                final float yawChange = Mouse.getDX() * 0.5f;
                Camera.LOCAL_ROTATE.y -= yawChange;

                final float pitchChange = Mouse.getDY() * 0.5f;
                Camera.LOCAL_ROTATE.x += pitchChange;
                if (Camera.LOCAL_ROTATE.x > 90) {
                    Camera.LOCAL_ROTATE.x = 90;
                } else if (Camera.LOCAL_ROTATE.x < 0) {
                    Camera.LOCAL_ROTATE.x = 0;
                }
            }

            // Scrolling zooms in steps of 0.1 within min_Distance and max_Distance; from 0.8, a
            // further downward step gives 0.9 and is clamped back to 0.8.
            if (Input.isScrollDown()) {
                Camera.LOCAL_TRANSLATE.t.z += 0.1f;
                if (Camera.LOCAL_TRANSLATE.t.z > Camera.max_Distance) {
                    Camera.LOCAL_TRANSLATE.t.z = Camera.max_Distance;
                }
            } else if (Input.isScrollUp()) {
                Camera.LOCAL_TRANSLATE.t.z -= 0.1f;
                if (Camera.LOCAL_TRANSLATE.t.z < Camera.min_Distance) {
                    Camera.LOCAL_TRANSLATE.t.z = Camera.min_Distance;
                }
            }
        }
    }

    @Override
    public void render() {
        // The zoom offset with z negated and the rotation with yaw negated come first; the axis
        // rays are drawn before GLOBAL_TRANSLATE is bound, so they are not shifted by the global
        // position, while the children are.
        Camera.LOCAL_TRANSLATE.translate(1, 1, -1);
        Camera.LOCAL_ROTATE.rotate(1, -1, 1);
        if (Camera.showCartesian) {
            // Texturing is turned off so the rays and labels draw in the plain colours set below,
            // then turned back on.
            GL11.glDisable(GL11.GL_TEXTURE_2D);

            GL11.glColor3f(1f, 1f, 0.3f);
            Camera.rayX.render();
            BitmapFont.get().drawString("X", Camera.rayX.dir.x, Camera.rayX.dir.y, Camera.rayX.dir.z);

            GL11.glColor3f(0f, 1f, 0f);
            Camera.rayY.render();
            BitmapFont.get().drawString("Y", Camera.rayY.dir.x, Camera.rayY.dir.y, Camera.rayY.dir.z);

            GL11.glColor3f(1f, 0f, 0f);
            Camera.rayZ.render();
            BitmapFont.get().drawString("Z", Camera.rayZ.dir.x, Camera.rayZ.dir.y, Camera.rayZ.dir.z);

            GL11.glEnable(GL11.GL_TEXTURE_2D);
        }
        Camera.GLOBAL_TRANSLATE.bind();
        super.render();
    }

    /**
     * Returns true once the position equals (x, z), so callers can repeat it each frame until
     * then. yaw is 90 degrees plus the angle toward the target, so sin(yaw) and -cos(yaw) equal
     * that angle's cosine and sine, and the step points at the target with length speed * delta.
     */
    public boolean moveTo(final long delta, final float x, final float z,
            final float speed) {
        if (Camera.GLOBAL_TRANSLATE.t.x == x
                && Camera.GLOBAL_TRANSLATE.t.z == z) {

            return true;
        }

        final float yaw = (float) (90 + Math.toDegrees(Math.atan2(z - Camera.GLOBAL_TRANSLATE.t.z, x - Camera.GLOBAL_TRANSLATE.t.x)));

        final float radians = (float) Math.toRadians(yaw);

        float offsetX = (float) (Math.sin(radians) * speed * delta);
        float offsetZ = (float) (-Math.cos(radians) * speed * delta);

        boolean x_Done = false;
        boolean z_Done = false;

        // A step that would reach or pass the target is cut to the remaining distance and marks
        // the axis done, e.g. from x 0 toward 1 with steps of 0.3, the fourth call moves 0.1 and
        // sets x_Done.
        if (offsetX != 0) {
            if (offsetX > 0) {
                if (Camera.GLOBAL_TRANSLATE.t.x + offsetX >= x) {
                    offsetX = x - Camera.GLOBAL_TRANSLATE.t.x;
                    x_Done = true;
                }
            } else {
                if (Camera.GLOBAL_TRANSLATE.t.x + offsetX <= x) {
                    offsetX = x - Camera.GLOBAL_TRANSLATE.t.x;
                    x_Done = true;
                }
            }
        } else if (Camera.GLOBAL_TRANSLATE.t.x == x) {
            x_Done = true;
        }

        if (offsetZ != 0) {
            if (offsetZ > 0) {
                if (Camera.GLOBAL_TRANSLATE.t.z + offsetZ >= z) {
                    offsetZ = z - Camera.GLOBAL_TRANSLATE.t.z;
                    z_Done = true;
                }
            } else {
                if (Camera.GLOBAL_TRANSLATE.t.z + offsetZ <= z) {
                    offsetZ = z - Camera.GLOBAL_TRANSLATE.t.z;
                    z_Done = true;
                }
            }
        } else if (Camera.GLOBAL_TRANSLATE.t.z == z) {
            z_Done = true;
        }

        translateGlobal(offsetX, offsetZ);

        if (x_Done && z_Done) {
            return true;
        }
        return false;
    }

    /**
     * Only a nonzero step sets translating.
     */
    private static void translateGlobal(final float offsetX, final float offsetZ) {
        if (offsetX != 0 || offsetZ != 0) {
            Camera.GLOBAL_TRANSLATE.t.x += offsetX;
            Camera.GLOBAL_TRANSLATE.t.z += offsetZ;
            Camera.translating = true;
        }
    }

    /**
     * Resets yaw to 0 once it passes 359.5 degrees in either direction, changing LOCAL_ROTATE.y
     * itself.
     */
    private static float normalizeYaw() {
        if (Camera.LOCAL_ROTATE.y > 359.5f || Camera.LOCAL_ROTATE.y < -359.5f) {
            Camera.LOCAL_ROTATE.y = 0;
        }
        return Camera.LOCAL_ROTATE.y;
    }
}
