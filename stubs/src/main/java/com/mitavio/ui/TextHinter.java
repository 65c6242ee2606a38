// Stand-in for the maker's UI library (not available): paints a grey hint in an empty text field.
package com.mitavio.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * The hint is drawn over the field (not put into its text), so getText() stays empty. It shows while
 * the field is empty and does not have the focus.
 */
public class TextHinter {

    private final String hint;
    private final JTextComponent field;

    public TextHinter(String hint, JTextComponent field) {
        this.hint = hint;
        this.field = field;
        field.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                TextHinter.this.field.repaint();
            }

            @Override
            public void focusLost(FocusEvent e) {
                TextHinter.this.field.repaint();
            }
        });
        field.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                TextHinter.this.field.repaint();
            }

            public void removeUpdate(DocumentEvent e) {
                TextHinter.this.field.repaint();
            }

            public void changedUpdate(DocumentEvent e) {
                TextHinter.this.field.repaint();
            }
        });
        // The hint is painted by a border that wraps the field's own one; borders paint after the
        // field's background and text.
        field.setBorder(new HintBorder(field.getBorder()));
    }

    private boolean hintVisible() {
        return field.getDocument().getLength() == 0 && !field.isFocusOwner();
    }

    private class HintBorder extends javax.swing.border.AbstractBorder {
        private final javax.swing.border.Border inner;

        HintBorder(javax.swing.border.Border inner) {
            this.inner = inner;
        }

        @Override
        public void paintBorder(java.awt.Component c, Graphics g, int x, int y, int width, int height) {
            if (inner != null) {
                inner.paintBorder(c, g, x, y, width, height);
            }
            if (hintVisible() && hint != null) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g2.setColor(new Color(150, 150, 150));
                g2.setFont(c.getFont());
                Insets ins = field.getInsets();
                int baseline = y + (height - g2.getFontMetrics().getHeight()) / 2 + g2.getFontMetrics().getAscent();
                g2.drawString(hint, x + ins.left, baseline);
                g2.dispose();
            }
        }

        @Override
        public Insets getBorderInsets(java.awt.Component c) {
            return inner != null ? inner.getBorderInsets(c) : new Insets(2, 2, 2, 2);
        }

        @Override
        public boolean isBorderOpaque() {
            return false;
        }
    }
}
