// Stand-in for the maker's UI library (not available): a panel that folds its content away and
// unfolds it again with a short animation.
package com.mitavio.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

/** Starts unfolded; its preferred height runs between 0 (folded) and the content's height. */
public class NFoldablePanel extends JPanel {

    private static final int DURATION = 200;
    private float fraction = 1f;
    private float from;
    private float to = 1f;
    private long start;
    private final Timer timer;

    public NFoldablePanel() {
        super(new BorderLayout());
        setOpaque(false);
        timer = new Timer(20, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                float t = Math.min(1f, (System.currentTimeMillis() - start) / (float) DURATION);
                fraction = from + (to - from) * t;
                if (t >= 1f) {
                    timer.stop();
                    setVisible(fraction > 0f);
                }
                revalidate();
                repaint();
            }
        });
    }

    private void animateTo(float target) {
        from = fraction;
        to = target;
        start = System.currentTimeMillis();
        if (target > 0f) {
            setVisible(true);
        }
        if (!isShowing()) {
            fraction = target;
            timer.stop();
            setVisible(target > 0f);
            revalidate();
            return;
        }
        timer.restart();
    }

    public void startFold() {
        animateTo(0f);
    }

    public void startUnFold() {
        animateTo(1f);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        return new Dimension(d.width, Math.round(d.height * fraction));
    }
}
