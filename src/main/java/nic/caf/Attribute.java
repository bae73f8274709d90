package nic.caf;

/**
 * an attribute is a rendering object, bound while rendering. <br>
 * {@link nic.caf.node.Group} objects hold attributes and bind them
 * before rendering their children. <br>
 */
public interface Attribute {
    /**
     * Implementations here return a fixed type name such as "Rotate".
     */
    public String getName();

    /**
     * bind this attribute
     */
    public void bind();
}
