// Stand-in for the maker's UI library (not available): icons of a SelectableTreeRenderer by node
// type name.
package com.mitavio.ui.tree;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * A type name maps to one icon, or to three: name + "_OPEN", "_CLOSED" and "_LEAF". A suffixed
 * lookup with no mapping gives the look and feel's open / closed / leaf tree icon.
 */
public class TreeIconMap {

    private final Map<String, Icon> icons = new HashMap<String, Icon>();

    public void addIconMapping(String name, Icon icon) {
        icons.put(name, icon);
    }

    public Icon getIconMapping(String name) {
        return name == null ? null : icons.get(name);
    }

    public Icon getIconMapping(String name, String suffix) {
        Icon icon = name == null ? null : icons.get(name + suffix);
        if (icon != null) {
            return icon;
        }
        if ("_OPEN".equals(suffix)) {
            return UIManager.getIcon("Tree.openIcon");
        }
        if ("_CLOSED".equals(suffix)) {
            return UIManager.getIcon("Tree.closedIcon");
        }
        if ("_LEAF".equals(suffix)) {
            return UIManager.getIcon("Tree.leafIcon");
        }
        return null;
    }
}
