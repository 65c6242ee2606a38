/*
 * Stand-in for the maker's workplace library (not available): a worklet is a panel that a
 * workplace hosts; callers here use it as a plain panel.
 */
package com.mitavio.workplace;

import javax.swing.JPanel;

public class AbstractWorklet extends JPanel {

    private static final long serialVersionUID = 1L;
}
