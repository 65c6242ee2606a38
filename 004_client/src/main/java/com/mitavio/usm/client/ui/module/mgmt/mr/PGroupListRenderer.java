/*
 * Renders permission group list cells, with a separate icon for groups whose type is "sys_default"
 * and the ordinary group icon for every other type.
 */
package com.mitavio.usm.client.ui.module.mgmt.mr;

import com.mitavio.ui.laf.blueocean.NazcaListDefaultCellRenderer;
import com.mitavio.usm.model.USMSPermissionGroup;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

/**
 * 权限组列表组件渲染器
 */
public class PGroupListRenderer extends NazcaListDefaultCellRenderer
{
	private ImageIcon pgroupIcon = new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/pgroup.png"));
	private ImageIcon pgroupDefaultIcon = new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/pgroup-default.png"));
	
	public PGroupListRenderer()
	{
		label.setBorder(new EmptyBorder(0, 17, 0, 3));
		sideMargin = 1;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);
		
		USMSPermissionGroup pgroup = (USMSPermissionGroup) value;
		// A null value returns null instead of a component, after the superclass has already been
		// called with it.
		if( pgroup == null )
			return null;
		
		// Putting the literal first means a null group type gives no exception; such groups get
		// the ordinary icon.
		if( "sys_default".equals(pgroup.getGroupType()) )
		{
			label.setIcon(pgroupDefaultIcon);
		}
		else
		{
			label.setIcon(pgroupIcon);
		}
		return this;
	}
}
