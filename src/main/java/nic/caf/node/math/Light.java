package nic.caf.node.math;

import nic.caf.util.Tuple4;

import org.lwjgl.opengl.GL11;

/**
 * Utility class to define light properties.  This class allows you
 * to create an instance of a light source, define its various properties and then
 * bind it to identifier to activate it.
 * <p/>
 * An instance of this class does not contain an ID for the particular light it
 * is associated with; the ID is passed to bind().
 */
public class Light {

    /** Light Position */
    private Tuple4 position;

    /** Ambient Color */
    private Tuple4 ambient;

    /** Diffuse Color */
    private Tuple4 diffuse;

    /** Constant attenuation */
    private float constant;

    /** Linear attenuation */
    private float linear;

    /** Quadratic attenuation */
    private float quadratic;

    /**
     * Creates a new light with default values.
     */
    public Light() {
        // w = 0 makes this a directional light, and GL ignores attenuation for directional lights.
        position = new Tuple4(0f, 0f, 0f, 0.0f);
        ambient = new Tuple4(0f, 0f, 0f, 1.0f);
        diffuse = new Tuple4(0.9f, 1f, 0.9f, 1.0f);
        constant = 0f;
        linear = 0f;
        // Attenuation factor is 1 / (constant + linear*d + quadratic*d*d). With these defaults, d
        // = 10 gives 1 / (0.01*100) = 1. Closer points get more than 1.
        quadratic = 0.01f;
    }

    /**
     * Sets the position of this light.
     * <p>
     * w: (0 or 1) Position is specified in homogeneous coordinates as (x,y,z,w) with w=0 implying a directional
     * infinitely far away light source, so x,y,z specify the vector to the light source in world coordinates.
     * </p>
     *
     * @param position A 4 element tuple holding the light position.
     */
    public void setPosition(Tuple4 position) {
        // The tuple is stored, not copied, so later changes to it show up on the next bind().
        this.position = position;
    }

    /**
     * Sets the ambient color.
     * <p>
     * Ambient: (R, G, B, A) ambient RGBA value, applied without regard to direction. The default is (0,0,0,1).
     * </p>
     *
     * @param ambient A 4 element tuple holding the ambient color of this light source.
     */
    public void setAmbientColor(Tuple4 ambient) {
        this.ambient = ambient;
    }

    /**
     * Sets the diffuse color.
     * <p/>
     * Diffuse: (R, G, B, A) diffuse RGBA value, which depends on the light direction. The default is (0.9,1,0.9,1).
     *
     * @param diffuse A 4 element tuple holding the diffuse color of this light source.
     */
    public void setDiffuseColor(Tuple4 diffuse) {
        this.diffuse = diffuse;
    }

    /**
     * Sets the Linear Attenuation value.
     *
     * @param lin The value to set for linear attenuation.
     */
    public void setLinear(float lin) {
        this.linear = lin;
    }

    /**
     * Sets the Constant Attenuation value.
     *
     * @param con The value to set for constant attenuation.
     */
    public void setConstant(float con) {
        this.constant = con;
    }

    /**
     * Sets the Quadratic Attenuation value.
     *
     * @param quad The value to set for quadratic attenuation.
     */
    public void setQuadratic(float quad) {
        this.quadratic = quad;
    }

    /**
     * Binds this light source to the provided light ID.
     *
     * @param id The LightID to bind to.
     */
    public void bind(int id) {
        GL11.glLight(id, GL11.GL_AMBIENT, ambient.toFloatBuffer());
        GL11.glLight(id, GL11.GL_DIFFUSE, diffuse.toFloatBuffer());
        GL11.glLight(id, GL11.GL_POSITION, position.toFloatBuffer());

        //Define Attenuation
        GL11.glLightf(id, GL11.GL_CONSTANT_ATTENUATION, constant);
        GL11.glLightf(id, GL11.GL_LINEAR_ATTENUATION, linear);
        GL11.glLightf(id, GL11.GL_QUADRATIC_ATTENUATION, quadratic);

        // The light is switched on here. Lighting itself still needs GL_LIGHTING enabled
        // separately.
        GL11.glEnable(id);
    }
}
