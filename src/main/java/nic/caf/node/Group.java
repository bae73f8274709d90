package nic.caf.node;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import nic.caf.Attribute;
import nic.caf.Graph;
import nic.caf.attribute.Color4f;
import nic.caf.attribute.Material;
import nic.caf.attribute.Rotate;
import nic.caf.attribute.Scale;
import nic.caf.attribute.Translate;

import org.lwjgl.opengl.GL11;

/**
 * Group node of a scene graph.<br>
 * <p>
 * Binds its attributes (transformation, material, color)
 * before rendering its children.
 */
public class Group extends Graph {

    /**
     * Bound in insertion order: translate, rotate, then scale. These matrix operations do not
     * commute.
     */
    public HashMap attributes = new LinkedHashMap();

    public Group() {
        // Defaults leave the matrix unchanged: zero angles, unit scale, zero offset.
        attributes.put("Translate", new Translate());
        attributes.put("Rotate", new Rotate());
        attributes.put("Scale", new Scale());
        attributes.put("Material", new Material());
        attributes.put("Color", new Color4f());
    }

    @Override
    public void render() {

        // open up Matrix/Attribute on the Graph.
        GL11.glPushMatrix();

        // bind attributes
        final Iterator iter = attributes.values().iterator();
        while (iter.hasNext()) {
            final Attribute attribute = (Attribute) iter.next();
            attribute.bind();
        }

        // render childs
        super.render();

        // close Matrix/Attribute on the stream.
        GL11.glPopMatrix();
    }

    /**
     * Returns null for unknown names; callers cast to the concrete type.
     */
    public Attribute getAttribute(String name) {
        return (Attribute) attributes.get(name);
    }
}
