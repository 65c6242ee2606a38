/*
 * Renders list cells for Cert values on top of NazcaListDefaultCellRenderer. The base renderer
 * runs first, then the shared label gets a 10-pixel left inset, the Cert's name, and an icon
 * chosen by isValidState.
 */
package com.mitavio.usm.client.renderer;

import com.mitavio.ui.laf.blueocean.NazcaListDefaultCellRenderer;
import com.mitavio.usm.model.Cert;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

public class CertRender extends NazcaListDefaultCellRenderer {
    private Icon valid_icon = new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cert-valid-16.png"));
    private Icon invalid_icon = new ImageIcon(CertRender.class.getResource("/com/mitavio/usm/client/res/cert-discard-16.png"));

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // The inset is applied to every row. Values that are not Cert keep whatever text and icon
        // the base call left on the label.
        label.setBorder(new EmptyBorder(0, 10, 0, 0));

        if (value instanceof Cert) {
            Cert cert = (Cert) value;

            label.setText(cert.getName());
            if (cert.isValidState()) {
                label.setIcon(valid_icon);
            }
            else {
                label.setIcon(invalid_icon);
            }
        }

        return this;
    }
}
