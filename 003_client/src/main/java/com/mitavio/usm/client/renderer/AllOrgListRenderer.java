package com.mitavio.usm.client.renderer;

import com.mitavio.usm.model.USMSOrganization;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

/**
 * Renders the flat org list: each USMSOrganization by its name with the org icon. The pseudo-org
 * with id "ROOT", which stands for every org, gets the all-org icon.
 */
public class AllOrgListRenderer extends DefaultListCellRenderer {

    private ImageIcon orgIcon = new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/org-small.png"));
    private ImageIcon allOrgIcon = new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/all-org-16.png"));

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        JLabel jl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        jl.setBorder(new EmptyBorder(2, 5, 2, 2));
        if (value instanceof USMSOrganization) {
            USMSOrganization org = (USMSOrganization) value;
            jl.setText(org.getName());
            if ("ROOT".equals(org.getId())) {
                jl.setIcon(allOrgIcon);
            } else {
                jl.setIcon(orgIcon);
            }
        }
        return jl;
    }
}
