/*
 * Renders each module cell with the module icon. When the module's id is a key in the map of
 * pending changes given at construction, it also appends the localized "Modified" suffix to the
 * label text that the superclass call has just set.
 */
package com.mitavio.usm.client.ui.module.mgmt.mr;

import com.mitavio.ui.laf.blueocean.NazcaListDefaultCellRenderer;
import com.mitavio.usm.client.common.NBundle;
import com.mitavio.usm.client.ui.module.mgmt.ModuleModifyWrapper;
import com.mitavio.usm.model.USMSModule;

import java.awt.Component;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

/**
 * 业务模块列表组件渲染器
 */
public class ModuleListRenderer extends NazcaListDefaultCellRenderer
{
	private ImageIcon moduleIcon = new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/module.png"));
	private Map<String, ModuleModifyWrapper> modifiedModuleMap = null;
	
	/**
	 * The map is kept by reference, so entries the caller adds or removes later show on the next
	 * repaint.
	 */
	public ModuleListRenderer(Map<String, ModuleModifyWrapper> modifiedModuleMap)
	{
		this.modifiedModuleMap = modifiedModuleMap;
		label.setBorder(new EmptyBorder(0, 17, 0, 3));
		sideMargin = 1;
	}



	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus)
	{
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		
		USMSModule module = (USMSModule) value;
		// Each value must be a USMSModule, since it is cast and looked up by getId.
		ModuleModifyWrapper modifiedModule = modifiedModuleMap.get(module.getId());
		if (modifiedModule == null)
		{
			label.setIcon(moduleIcon);
		} else
		{
			label.setText(label.getText() + NBundle.getString("Modified"));
			label.setIcon(moduleIcon);
		}
		return this;
	}
}
