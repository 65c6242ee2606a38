/*
 * Plain stand-in for a camera capture library (de.humatic.dsj, not available): describes a
 * capture device, or the "do not render" choice passed where a renderer is expected.
 */
package de.humatic.dsj;

public class DSFilterInfo {

    private static final DSFilterInfo DO_NOT_RENDER = new DSFilterInfo("do not render");

    private final String name;

    DSFilterInfo(String name) {
        this.name = name;
    }

    /**
     * The choice that a capture's preview is not rendered on screen.
     */
    public static DSFilterInfo doNotRender() {
        return DO_NOT_RENDER;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
