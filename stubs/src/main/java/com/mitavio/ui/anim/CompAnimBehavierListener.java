// Stand-in for the maker's UI library (not available): callbacks of a component's show / hide
// animation.
package com.mitavio.ui.anim;

import javax.swing.JComponent;

public interface CompAnimBehavierListener {

    void onStartEnter(JComponent t);

    void onEnterDone(JComponent t);

    void onStartHide(JComponent t);

    void onHideDone(JComponent t);
}
