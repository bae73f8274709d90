/*
 * Attribute that binds an optional texture when its group renders; with no texture set, binding
 * does nothing.
 */
package nic.caf.attribute;

import nic.caf.Attribute;
import nic.texture.Texture;

public class Material implements Attribute {

    private Texture texture;

    public String getName() {
        return "Material";
    }

    public void bind() {
        if (texture != null) {
            texture.bind();
        }
    }

    public void set(final Texture texture) {
        this.texture = texture;
    }
}
