package nic.caf.node.math;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class Fog {

    public static final int EXP = 0;

    public static final int EXP2 = 1;

    public static final int LINEAR = 2;

    public Fog() {
    }

    public static void defineFog() {
        // In linear mode the density set below does not affect the result. It applies only if the
        // mode is later switched to EXP or EXP2.
        setFogMode(LINEAR);
        FloatBuffer fogColor = getFogColor(0.5f, 0.5f, 0.5f, 1);
        GL11.glFogf(GL11.GL_FOG_DENSITY, .35f);
        GL11.glHint(GL11.GL_FOG_HINT, GL11.GL_DONT_CARE);
        setFogLength(1f, 2f);
        // The clear color matches the fog color, so fully fogged geometry blends into the
        // background.
        GL11.glClearColor(fogColor.get(0), fogColor.get(1), fogColor.get(2), fogColor.get(3));
    }

    public static void enable() {
        GL11.glEnable(GL11.GL_FOG);
    }

    public static void disable() {
        GL11.glDisable(GL11.GL_FOG);
    }

    /**
     * Sets the length the fog range.
     *
     * @param start     The distance from the viewer to the nearest part of the fog range.
     * @param end The distance from the viewer to the farthest part of the fog range.
     */
    public static void setFogLength(float start, float end) {

        // Linear fog factor is (end - z) / (end - start). With start 1 and end 2, a fragment at
        // distance 1.5 gets 0.5, and anything past 2 is fully fogged.
        GL11.glFogf(GL11.GL_FOG_START, start);
        GL11.glFogf(GL11.GL_FOG_END, end);
    }

    /**
     * Sets the fog color and returns a FloatBuffer holding its four RGBA values.
     *
     * @param r red component
     * @param g green component
     * @param b blue component
     * @param a alpha component
     */
    public static FloatBuffer getFogColor(float r, float g, float b, float a) {
        FloatBuffer buffer = BufferUtils.createFloatBuffer(4);
        buffer.put(r).put(g).put(b).put(a);
        // Resets the position to 0 so GL reads all four values.
        buffer.flip();
        GL11.glFog(GL11.GL_FOG_COLOR, buffer);
        return buffer;
    }

    public static void setFogDensity(float density) {
        GL11.glFogf(GL11.GL_FOG_DENSITY, density);
    }

    /**
     * Sets the mode of the fog: EXP (0) selects GL_EXP, EXP2 (1) selects GL_EXP2 and LINEAR (2) selects GL_LINEAR.
     * Other values are ignored.
     */
    public static void setFogMode(int fogMode) {
        switch (fogMode) {
            case EXP:
                GL11.glFogi(GL11.GL_FOG_MODE, GL11.GL_EXP);
                break;

            case EXP2:
                GL11.glFogi(GL11.GL_FOG_MODE, GL11.GL_EXP2);
                break;

            case LINEAR:
                GL11.glFogi(GL11.GL_FOG_MODE, GL11.GL_LINEAR);
                break;
            default:
                break;
        }
    }
}
