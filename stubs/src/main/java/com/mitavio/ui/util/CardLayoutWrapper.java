// Stand-in for the maker's UI library (not available): shows cards of a CardLayout panel by name.
package com.mitavio.ui.util;

import java.awt.CardLayout;
import java.awt.Container;

public class CardLayoutWrapper {

    private final Container container;
    private String current;

    /** The container must use a CardLayout. */
    public CardLayoutWrapper(Container container) {
        this.container = container;
    }

    public void show(String name) {
        ((CardLayout) container.getLayout()).show(container, name);
        current = name;
    }

    /** The name last shown through this wrapper, or null. */
    public String getCurrentCard() {
        return current;
    }

    public Container getContainer() {
        return container;
    }
}
