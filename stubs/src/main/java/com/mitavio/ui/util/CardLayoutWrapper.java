// Stand-in for the maker's UI library (not available): shows cards of a CardLayout panel by name.
package com.mitavio.ui.util;

import java.awt.CardLayout;
import java.awt.Container;

public class CardLayoutWrapper {

    private final Container container;

    /** The container must use a CardLayout. */
    public CardLayoutWrapper(Container container) {
        this.container = container;
    }

    public void show(String name) {
        ((CardLayout) container.getLayout()).show(container, name);
    }
}
